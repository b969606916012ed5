/*
 * Sizes a drawable to a square emoji box, using one of two app-wide sizes chosen by isMonkey.
 */
package com.pelvelor.common.enter;

import android.graphics.drawable.Drawable;

import com.pelvelor.ttjt.application.MyApp;

public class DrawableTool {

    //缩放Drawable
    public static void zoomDrwable(Drawable drawable, boolean isMonkey) {

        //根据是否为猴子设置表情的标准图片大小
        int emojiSize = isMonkey ? MyApp.sEmojiMonkey : MyApp.sEmojiNormal;

        drawable.setBounds(0, 0, emojiSize, emojiSize);
    }
}
