/*
 * Groups the resource ids of the web login screen and the third-party login button by kind:
 * layouts, view ids, the button style, a loading drawable and a rotate animation, each read from
 * the generated R class.
 */
package app.core;

import com.dallerel.android.R;

/**
 * Names the web login screen's and the login button's resources by the names WebLoginActivity and
 * LoginButton use; each points at the generated R.
 */
public final class Res {
    private Res() {
    }

    public static final class LayoutIds {
        public static final int gc_activity_login_h5 = R.layout.gc_activity_login_h5;
        public static final int common_login_button = R.layout.common_login_button;
    }

    public static final class ViewIds {
        public static final int game_center_webview = R.id.game_center_webview;
        public static final int icon = R.id.icon;
        public static final int text = R.id.text;
    }

    public static final class StyleIds {
        public static final int ThirdPartyLoginButtonStyle = R.style.ThirdPartyLoginButtonStyle;
    }

    public static final class DrawableIds {
        public static final int common_loading_16 = R.drawable.common_loading_16;
    }

    public static final class AnimIds {
        public static final int common_rotate = R.anim.common_rotate;
    }
}
