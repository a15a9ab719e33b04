/*
 * One static call that sets the full-screen flags on an activity's decor view.
 */
package sdk.common.base.util.ui;

import android.app.Activity;
import android.view.View;

/**
 * Puts a login screen in the game's full-screen mode (system bars hidden until swiped in).
 */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    public static void setup(Activity activity) {
        // Sticky immersive hides swiped-in bars again after a moment, and the stable layout flag
        // keeps content from shifting as the bars come and go.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
