package app.base.core.ui.res;

import com.dallerel.android.R;

/** Dimensions of the layout widgets (app.layout.aspect), pointing at the app's generated R. */
public final class Dimens {
    public static final int statusBarDefaultHeight = R.dimen.status_bar_default_height;

    private Dimens() {
    }
}
