/*
 * Holds the resource id of the SSL error text under WebStrings, for shared UI code.
 */
package lib.game.ui.res;

import com.dallerel.android.R;

/**
 * Shared UI texts, by role.
 */
public final class UiRes {
    private UiRes() {
    }

    public static final class WebStrings {
        public static final int SSL_ERROR_FORMAT = R.string.web_ssl_error;
    }
}
