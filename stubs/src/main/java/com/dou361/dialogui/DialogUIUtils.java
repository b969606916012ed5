// Stand-in for DialogUI's DialogUIUtils: builds a two-button alert dialog.
package com.dou361.dialogui;

import android.app.AlertDialog;
import android.content.Context;

import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIListener;

public class DialogUIUtils {

    public static BuildBean showAlertHorizontal(Context context, CharSequence title, CharSequence msg,
                                                boolean cancleable, boolean outsideTouchable,
                                                final DialogUIListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(cancleable)
                .setPositiveButton("确定", (d, which) -> listener.onPositive())
                .setNegativeButton("取消", (d, which) -> listener.onNegative())
                .create();
        dialog.setCanceledOnTouchOutside(outsideTouchable);
        return new BuildBean(dialog);
    }
}
