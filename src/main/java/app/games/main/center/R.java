package app.games.main.center;

/**
 * Resource ids of the Me and profile screens, pointing at the app's generated R.
 */
public final class R {
    private R() {
    }

    public static final class LayoutRes2 {
        public static final int activity_me = com.dallerel.android.R.layout.activity_me;
        public static final int activity_user_info = com.dallerel.android.R.layout.activity_user_info;
    }

    public static final class IdRes {
        public static final int user_info_avatar = com.dallerel.android.R.id.user_info_avatar;
        public static final int user_info_name = com.dallerel.android.R.id.user_info_name;
        public static final int user_info_id = com.dallerel.android.R.id.user_info_id;
        public static final int me_balance_amount = com.dallerel.android.R.id.me_balance_amount;
        public static final int me_back = com.dallerel.android.R.id.me_back;
        public static final int me_settings = com.dallerel.android.R.id.me_settings;
        public static final int me_my_balance = com.dallerel.android.R.id.me_my_balance;
        public static final int me_add_cash = com.dallerel.android.R.id.me_add_cash;
        public static final int me_withdraw = com.dallerel.android.R.id.me_withdraw;
        public static final int me_feedback = com.dallerel.android.R.id.me_feedback;
        public static final int me_upgrade = com.dallerel.android.R.id.me_upgrade;
        public static final int me_about = com.dallerel.android.R.id.me_about;
        /** The profile host's container is the one the settings pages navigate in. */
        public static final int user_info_container = com.dallerel.android.R.id.fragment_container;
    }

    public static final class DrawableRes {
        public static final int defaultAvatar = com.dallerel.android.R.drawable.user_account_default_head;
    }
}
