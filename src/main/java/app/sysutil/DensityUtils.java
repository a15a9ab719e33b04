/*
 * Converts dp to whole pixels with the display density, using the system resources when no context
 * is given.
 */
package app.sysutil;

import android.content.Context;
import android.content.res.Resources;

/**
 * Density-independent pixels to pixels.
 */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        // Math.round goes to the nearest pixel: 3 dp at density 1.5 is 4.5, which rounds to 5.
        return Math.round(dp * res.getDisplayMetrics().density);
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
