/*
 * Holds the status bar spacer's default height dimension id, read from the generated R class.
 */
package app.base.core.ui.res;

import com.dallerel.android.R;

/** Sizes of the status bar spacer, pointing at the app's generated R. */
public final class Dimens {
    private Dimens() {
    }

    public static final int statusBarDefaultHeight = R.dimen.status_bar_default_height;
}
