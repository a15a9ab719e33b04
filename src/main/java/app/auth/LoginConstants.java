/*
 * Shared login constants: result codes, unset markers, login-type flags, the kick-out broadcast
 * action, allowed host suffixes and two marker annotations kept only in source.
 */
package app.auth;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

//登陆相关的常量配置
public interface LoginConstants {

    //登陆被踢下线
    String kickOutAction = "com.dallerel.android.core.ACTION_LOGIN_KICK_OUT";

    int NO_VALUE = -1;
    long NO_LONG_VALUE = -1l;

    int CODE_ONE = 1;
    int CODE_TWO = 2;

    int DEFAULT_ONE = 1;
    int NOT_SET = -1;
    int CODE_ZERO = 0;

    /**
     * Passed to saveLoginType after a successful Facebook or Google sign-in.
     */
    int FLAG_FACEBOOK = 0x11;
    int FLAG_GOOGLE = 0x21;

    //合法域名
    String[] allowedHosts = {".cardhall.example"};

    int VERSION_TWO = 2;

    @Retention(RetentionPolicy.SOURCE)
    @interface LoginSource {}  //登陆的方式

    @Retention(RetentionPolicy.SOURCE)
    @interface LoginMode {}  //登陆模式
}
