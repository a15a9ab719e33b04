/*
 * Maps the game web view's Android resources to named constants grouped by kind. The groups cover
 * its layout, the ids of the web view and its error view, the error background and icon, and the
 * load-failure text. Each value is the generated R id, so it follows the resource itself.
 */
package lib.game.core.web;

import com.dallerel.android.R;

/**
 * The resources of the game web view (CustomWebView), by role.
 */
public final class Res {
    private Res() {
    }

    public static final class Layout {
        public static final int LAYOUT_WEB_VIEW = R.layout.web_custom_web_view;
    }

    public static final class Id {
        public static final int WEB_VIEW = R.id.web_custom_web_view;
        public static final int ERROR_VIEW = R.id.web_custom_error_view;
    }

    public static final class Drawable {
        public static final int BACKGROUND_ERROR = R.drawable.web_error_background;
        public static final int ERROR_ICON = R.drawable.web_error_icon;
    }

    public static final class StringIds {
        public static final int NETWORK_ERROR_TEXT = R.string.web_error_load_failed;
    }
}
