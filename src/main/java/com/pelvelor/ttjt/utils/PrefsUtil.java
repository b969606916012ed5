/*
 * Keeps string values in one private SharedPreferences file; a missing key reads as null, so a
 * removed key and an unset one look the same.
 */
package com.pelvelor.ttjt.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String preferences of the app (file "ttjt"). A null value removes the key.
 */
public class PrefsUtil {

    private static final String NAME = "ttjt";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        if (value == null)
            editor.remove(key);
        else
            editor.putString(key, value);
        // apply saves to disk in the background, but the change is visible to getString in this
        // process at once.
        editor.apply();
    }
}
