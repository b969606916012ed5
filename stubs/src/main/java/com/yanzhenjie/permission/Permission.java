// Stand-in for AndPermission 1.0.3's Permission: one permission request made from a support fragment.
package com.yanzhenjie.permission;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.Arrays;

public class Permission {
    private final Fragment fragment;
    private String[] permissions = new String[0];
    private int requestCode;

    Permission(Fragment fragment) {
        this.fragment = fragment;
    }

    public Permission permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public Permission requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * When all are held already the fragment gets its result at once, as if Android had answered.
     */
    public void send() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                fragment.requestPermissions(permissions, requestCode);
                return;
            }
        }
        int[] grants = new int[permissions.length];
        Arrays.fill(grants, PackageManager.PERMISSION_GRANTED);
        fragment.onRequestPermissionsResult(requestCode, permissions, grants);
    }
}
