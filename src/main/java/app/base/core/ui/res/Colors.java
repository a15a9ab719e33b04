/*
 * Holds the status bar spacer's background colour id, read from the generated R class.
 */
package app.base.core.ui.res;

import com.dallerel.android.R;

/** Colours of the status bar spacer, pointing at the app's generated R. */
public final class Colors {
    private Colors() {
    }

    public static final int statusBarBackground = R.color.status_bar_background;
}
