/*
 * Reads the app's own versionName from the PackageManager; a failed lookup reaches the caller as
 * the declared exception.
 */
package com.pelvelor.ttjt.utils;

import android.content.Context;

public class VersionUtils {

    public static String getVersionName(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
