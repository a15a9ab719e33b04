/*
 * Holds the string ids of the login success and failure toasts, read from the generated R class.
 */
package app.game;

import com.dallerel.android.R;

/**
 * Names the login toasts' strings by the names LoginNavigator uses; each points at the generated R.
 */
public final class Res {
    private Res() {
    }

    public static final class StringIds {
        public static final int LOGIN_SUCCESS = R.string.login_success;
        public static final int LOGIN_FAILED = R.string.login_failed;
    }
}
