/*
 * Holds no state: each nested class copies generated R ids under the names callers look up, so
 * renaming a resource changes only the right-hand side here.
 */
package sdk.game.core.base;

import com.dallerel.android.R;

/**
 * Names the silent login screen's and the coin badge's resources by the names their callers use;
 * each points at the generated R.
 */
public final class Res {
    private Res() {
    }

    public static final class layout {
        public static final int activity_silent_login = R.layout.activity_silent_login;
        public static final int view_login_coin = R.layout.view_login_coin;
    }

    public static final class id {
        public static final int loading = R.id.loading;
        public static final int coin_number = R.id.coin_number;
    }

    public static final class StringIds {
        /**
         * login_failed_code4 holds the cancelled-login text, under a name that differs from the
         * resource it points at.
         */
        public static final int login_failed_code4 = R.string.login_failed_cancelled;
        public static final int login_failed_default = R.string.login_failed_default;
    }
}
