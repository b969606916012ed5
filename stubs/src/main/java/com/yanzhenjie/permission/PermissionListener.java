// Stand-in for AndPermission 1.0.3's PermissionListener: granted or refused, by request code.
package com.yanzhenjie.permission;

public interface PermissionListener {
    void onSucceed(int requestCode);

    void onFailed(int requestCode);
}
