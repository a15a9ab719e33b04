/*
 * Resource ids of the H5 dialog, grouped into layout, views and style, so dialog code refers to
 * these names rather than to resource names.
 */
package app.sdk;

import com.dallerel.android.R;

/**
 * The resources of the H5 dialog (WebViewDialog), by role.
 */
public final class Res {
    private Res() {
    }

    public static final class LayoutIds {
        public static final int webViewDialog = R.layout.web_view_dialog;
    }

    public static final class ViewIds {
        public static final int webView = R.id.web_dialog_web_view;
        public static final int loadingView = R.id.web_dialog_loading;
        public static final int contentLayout = R.id.web_dialog_content;
    }

    public static final class StyleIds {
        public static final int webViewDialog = R.style.WebViewDialog;
    }
}
