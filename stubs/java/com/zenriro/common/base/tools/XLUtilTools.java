package com.zenriro.common.base.tools;

import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Stand-in for the vendor base library's window tool (its library is not served): shrinks a window to a
 * one-pixel dot at the top left, so a screen shows nothing.
 */
public class XLUtilTools {
    public static void setDotWindow(Window window) {
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
    }
}
