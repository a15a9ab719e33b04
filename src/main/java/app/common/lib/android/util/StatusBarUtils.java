/*
 * Makes an activity's status bar transparent with the content laid out beneath it, on Android 5.0
 * and later only.
 */
package app.common.lib.android.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers for the login screens.
 */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    /**
     * Lets the screen draw under a transparent status bar.
     */
    public static void setTransparent(Activity activity) {
        // setStatusBarColor exists only from API 21, so older devices are left as they are.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window window = activity.getWindow();
        // The translucent flag must be cleared, or the system keeps its own tint over the
        // transparent colour.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // ORs the layout flags into the current ones so any visibility flags already set are kept.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
