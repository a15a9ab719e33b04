/*
 * Base activity that keeps the window in sticky immersive mode, with the status and navigation
 * bars hidden. Every time the window gains focus it hides the bars at once, then schedules one
 * more hide a second later. setFullScreenMode also drops the title bar and sets the fullscreen
 * window flag.
 */
package app.navigation;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.log.Logger2;

public class FullScreenActivity extends AppCompatActivity {

    public String getTagName() {
        return getClass().getSimpleName();
    }

    public void hideSystemUI() {
        Logger2.debug(getTagName(), "hideSystemUI");

        // Sticky immersive lets a swipe show the bars for a while without clearing these flags.
        // The layout flags keep content laid out as if the bars were absent, so it does not jump
        // when they appear.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY  // For show bars by swipes
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger2.debug(getTagName(), "onWindowFocusChanged: " + hasFocus);
        // Losing focus (for example when a dialog opens) schedules nothing. Regaining focus hides
        // the bars again right away and once more after the delay.
        if (hasFocus) {
            hideSystemUI();
            postDelayedHideSystemUI();
        }
    }

    /**
     * Created on first use and then reused, so removeCallbacks can find the same instance and
     * cancel a pending hide.
     */
    private Runnable hideRunnable;
    public void postDelayedHideSystemUI() {
        if (hideRunnable == null) {
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    Logger2.debug(getTagName(), "hideSystemUI - postDelayed");
                    hideSystemUI();
                }
            };
        }
        // Removing first means repeated focus changes leave one pending hide, run 1000 ms after
        // the latest call.
        getWindow().getDecorView().removeCallbacks(hideRunnable);
        getWindow().getDecorView().postDelayed(hideRunnable, 1000);
    }

    public void setFullScreenMode() {
        // Expand view to Ful Screen
        // Removes the notification bar and the Title Bars
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Android requires requestWindowFeature before any content view is set, so this method
        // must run before setContentView.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        hideSystemUI();
    }
}
