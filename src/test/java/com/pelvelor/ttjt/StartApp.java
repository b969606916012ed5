/*
 * Prints the visible text of the launcher's first screen, without asserting anything, once the app
 * has fetched its host. A run thus shows in its output what a user would see.
 */
package com.pelvelor.ttjt;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): the host's part only. TestApp starts the stub server and boots MyApp,
 * which fetches its API host; then the launcher starts and what its first screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Flow.started();
        System.out.println("MyApp fetched its API host: " + com.pelvelor.common.Global.getHostUrl());
        MainActivity_ main = Flow.start(MainActivity_.class);
        // The loan amount field is filled only after the launcher's data arrives, so printing
        // waits until it has text.
        Flow.await(() -> ((TextView) main.findViewById(R.id.tv_jkje)).length() > 0);
        print(main.getWindow().getDecorView(), "");
    }

    private static void print(View v, String indent) {
        // Views that are hidden or off screen have no visible rect, so they are skipped together
        // with all their children.
        if (!v.getGlobalVisibleRect(new Rect()))
            return;
        if (v instanceof TextView && ((TextView) v).length() > 0)
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        // Each level of children is indented two more spaces, so the printout mirrors the view
        // tree.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
