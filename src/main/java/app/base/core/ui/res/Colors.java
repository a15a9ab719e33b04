package app.base.core.ui.res;

import com.dallerel.android.R;

/** Colours of the layout widgets (app.layout.aspect), pointing at the app's generated R. */
public final class Colors {
    public static final int statusBarBackground = R.color.status_bar_background;

    private Colors() {
    }
}
