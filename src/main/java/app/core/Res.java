package app.core;

import com.dallerel.android.R;

/**
 * Names the web login screen's resources by the names WebLoginActivity uses; each points at the
 * generated R.
 */
public final class Res {
    private Res() {
    }

    public static final class LayoutIds {
        public static final int gc_activity_login_h5 = R.layout.gc_activity_login_h5;
    }

    public static final class ViewIds {
        public static final int game_center_webview = R.id.game_center_webview;
    }
}
