// Stand-in for DialogUI's listener.DialogUIListener: the positive and negative button callbacks.
package com.dou361.dialogui.listener;

public abstract class DialogUIListener {
    public abstract void onPositive();

    public abstract void onNegative();
}
