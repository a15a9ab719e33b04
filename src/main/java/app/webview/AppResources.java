/*
 * Gathers the R identifiers the in-app web page uses into nested holders by kind: strings, view
 * ids and layouts. Callers then write AppResources.StringIds.errorTitle rather than refer to R
 * directly.
 */
package app.webview;

import com.dallerel.android.R;

/**
 * The resources of the in-app web page (WebFragment), by role.
 */
public final class AppResources {
    /**
     * Private, because the class only holds constants and is never instantiated.
     */
    private AppResources() {
    }

    public static final class StringIds {
        public static final int blankTitle = R.string.web_blank_title;
        public static final int errorTitle = R.string.web_error_title;
        public static final int sslErrorMessage = R.string.web_ssl_error;
        public static final int networkUnavailable = R.string.web_network_unavailable;
    }

    public static final class IdIds {
        public static final int progressBar = R.id.web_progress_bar;
        public static final int webView = R.id.web_view;
        public static final int errorStub = R.id.web_error_stub;
        public static final int errorMessage = R.id.web_error_message;
        public static final int retryButton = R.id.web_retry_button;
    }

    public static final class LayoutIds {
        public static final int fragmentWeb = R.layout.web_fragment;
    }
}
