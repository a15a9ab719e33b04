/*
 * Reads the screen size and system bar heights in pixels from display metrics and platform
 * dimension resources, using the system resources when the context is null.
 */
package app.sysutil;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Sizes of the screen and the system bars, in pixels.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    private static DisplayMetrics metrics(Context context) {
        return (context == null ? Resources.getSystem() : context.getResources()).getDisplayMetrics();
    }

    /** A dimension of the platform's own resources; 0 when the platform has none. */
    private static int dimen(Context context, String name) {
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        // getIdentifier returns 0 for an unknown name, so a missing bar dimension reads 0 instead
        // of throwing.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
