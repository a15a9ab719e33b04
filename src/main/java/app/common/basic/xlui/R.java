package app.common.basic.xlui;

/**
 * Resources of the title bar and aspect-ratio widgets, pointing at the app's generated R.
 */
public final class R {
    private R() {
    }

    public static final class Styleable {
        public static final int[] NavigationTitleBar = com.dallerel.android.R.styleable.NavigationTitleBar;
        public static final int NavigationTitleBar_statusBarPadding = com.dallerel.android.R.styleable.NavigationTitleBar_statusBarPadding;
        public static final int NavigationTitleBar_disableBackground = com.dallerel.android.R.styleable.NavigationTitleBar_disableBackground;
        public static final int NavigationTitleBar_contentLayout = com.dallerel.android.R.styleable.NavigationTitleBar_contentLayout;
        public static final int[] AspectRatioImageView = com.dallerel.android.R.styleable.AspectRatioImageView;
        public static final int AspectRatioImageView_aspectRatio = com.dallerel.android.R.styleable.AspectRatioImageView_aspectRatio;
        public static final int AspectRatioImageView_fixedEdge = com.dallerel.android.R.styleable.AspectRatioImageView_fixedEdge;
    }

    public static final class Layout {
        public static final int navigation_title_bar = com.dallerel.android.R.layout.navigation_title_bar;
    }

    public static final class Id {
        public static final int nav_back_container = com.dallerel.android.R.id.nav_back_container;
        public static final int nav_back = com.dallerel.android.R.id.nav_back;
        public static final int nav_title = com.dallerel.android.R.id.nav_title;
        public static final int nav_content_container = com.dallerel.android.R.id.nav_content_container;
    }

    public static final class Drawables {
        public static final int title_bar_background = com.dallerel.android.R.drawable.title_bar_background;
    }
}
