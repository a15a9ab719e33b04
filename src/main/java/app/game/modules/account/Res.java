/*
 * Groups the login screens' layout, view and string ids into nested holder classes, each constant
 * taken straight from the matching field of the generated R class. Only static fields are read, so
 * the private constructor keeps the holder from being made.
 */
package app.game.modules.account;

import com.dallerel.android.R;

/**
 * Names the login screens' resources by the names TPLoginActivity and TPLoginActivity2 use; each
 * points at the generated R.
 */
public final class Res {
    private Res() {
    }

    public static final class layout {
        public static final int activity_tp_login = R.layout.activity_tp_login;
        public static final int activity_tp_login2 = R.layout.activity_tp_login2;
    }

    public static final class id {
        public static final int setting_tp_login_layout = R.id.setting_tp_login_layout;
        public static final int login_image = R.id.login_image;
        public static final int login_close = R.id.login_close;
        public static final int login_loading = R.id.login_loading;
        public static final int login_terms = R.id.login_terms;
        public static final int btn_facebook_login = R.id.btn_facebook_login;
        public static final int btn_google_login = R.id.btn_google_login;
        public static final int btn_guest_login = R.id.btn_guest_login;
        public static final int facebook_reward = R.id.facebook_reward;
        public static final int google_reward = R.id.google_reward;
        public static final int reward_desc = R.id.reward_desc;
    }

    public static final class StringIds {
        /**
         * A string resource id, not the text itself; turning it into text needs a Context or
         * Resources.
         */
        public static final int login_reward_coins = R.string.login_reward_coins;
    }
}
