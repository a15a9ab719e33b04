/*
 * String keys for passing login options, such as pending intents and the auto or guest auto-login
 * flags.
 */
package app.auth.login;

//登陆相关的参数 key
public interface LoginExtras {
    String KEY_PAGE_FROM = "key_page_from";

    String KEY_PENDING_INTENT_ON_LOGIN = "PendingIntentOnLogin";

    String KEY_PENDING_INTENT_ON_LOGIN_ACCOUNT = "PendingIntentOnLoginAccount";

    //自动登陆
    String KEY_AUTO_LOGIN = "auto_login";
    String KEY_AUTO_GUEST_LOGIN = "auto_guest_login";
}
