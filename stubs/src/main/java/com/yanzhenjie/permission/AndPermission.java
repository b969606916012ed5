// Stand-in for AndPermission 1.0.3's AndPermission: asks Android for permissions and reports the answer by request code.
package com.yanzhenjie.permission;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

public class AndPermission {

    public static Permission with(Fragment fragment) {
        return new Permission(fragment);
    }

    /**
     * An empty answer (the request was interrupted) counts as refused.
     */
    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions,
                                                  int[] grantResults, PermissionListener listener) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onSucceed(requestCode);
        } else {
            listener.onFailed(requestCode);
        }
    }
}
