/*
 * Holds login-screen string resource ids as named constants, each read from the generated R class,
 * so callers use these names instead of the resource names.
 */
package app;

import com.dallerel.android.R;

/**
 * Names the login screens' strings by the names their callers use; each points at the generated R.
 */
public final class Res {
    private Res() {
    }

    public static final class StringIds {
        public static final int signInFailedCode4 = R.string.login_failed_cancelled;
        public static final int signInFailedDefault = R.string.login_failed_default;
        public static final int termsTips = R.string.login_terms_tips;
        public static final int kick_out = R.string.login_kick_out;
        public static final int kick_out_title = R.string.login_kick_out_title;
    }
}
