/*
 * Exposes the account SDK's XLUserUtil singleton as static calls that take this library's
 * AccountListener instead of the SDK's listener. Each asynchronous call builds an anonymous
 * OnUserListener that overrides only the callback it expects. That callback wraps any XLUserInfo
 * as AccountInfo, or an XLThirdUserInfo as ThirdAccountInfo, and hands it to the caller's
 * listener; with no listener it returns the base class's true. init applies the host config and
 * app identity to the SDK, and clearAccountInfo undoes the local login state.
 */
package one.library.xlsdk;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.zenriro.common.base.XLLog;
import com.zenriro.common.new_ptl.member.XLBindedOtherAccountItem;
import com.zenriro.common.new_ptl.member.XLHspeedCapacity;
import com.zenriro.common.new_ptl.member.XLLixianCapacity;
import com.zenriro.common.new_ptl.member.XLOnUserListener;
import com.zenriro.common.new_ptl.member.XLThirdUserInfo;
import com.zenriro.common.new_ptl.member.XLUserInfo;
import com.zenriro.common.new_ptl.member.XLUserUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountManager {
    public static final String TAG = AccountManager.class.getSimpleName();
    /**
     * Off by default; it only controls the diagnostic log written on logout.
     */
    private static boolean DEBUG = false;

    /**
     * Each call attaches a new wrapper object to the SDK. Only login and logout events are
     * forwarded; every other event gets the base class's true.
     */
    public static void addAccountListener(final AccountListener accountListener) {
        XLUserUtil.getInstance().attachListener(new OnUserListener(){

            @Override
            public boolean onUserLogin(int errorCode, String errorDesc, String errorDescUrl, XLUserInfo xlUserInfo, Object userdata, int taskid) {
                // A null accountListener is allowed; the wrapper then just returns true for each
                // event.
                if (accountListener != null) {

                    // Each login rebinds the shared AccountInfo to this user, so AccountInfo
                    // references handed out earlier now read the new user as well.
                    return accountListener.onUserLogin(errorCode, errorDesc, errorDescUrl, AccountInfo.newInstance(xlUserInfo), userdata, taskid);
                }
                return super.onUserLogin(errorCode, errorDesc, errorDescUrl, xlUserInfo, userdata, taskid);
            }

            @Override
            public boolean onUserLogout(int errorCode, String errorDesc, String errorDescUrl, XLUserInfo xlUserInfo, String bLocal, Object userdata, int taskid) {
                if (DEBUG) {
                    Log.e(TAG, String.format("onUserLogin: errorCode=%d, errorDesc=%s, errorDescUrl=%s, userdata=%s, taskCookie=%s",
                            errorCode, errorDesc, errorDescUrl, userdata, taskid));
                }

                if (accountListener != null) {
                    // Even on logout, the SDK's user is passed through newInstance, replacing the
                    // user held by the shared AccountInfo.
                    return accountListener.onUserLogout(errorCode, errorDesc, errorDescUrl, AccountInfo.newInstance(xlUserInfo), userdata, taskid);
                }
                return super.onUserLogout(errorCode, errorDesc, errorDescUrl, xlUserInfo, bLocal, userdata, taskid);
            }
        });
    }

    /**
     * Logs out only when isLogout is set. It then wipes the SDK's current user data, drops the
     * saved auto-login password and clears AccountInfo, so a later getCurrentAccountInfo starts a
     * new shared object.
     */
    public static void clearAccountInfo(boolean isLogout) {
        if (isLogout) {
            // Both arguments are null, so no callback listener is attached to this logout.
            XLUserUtil.getInstance().userLogout(null, null);
        }

        XLUserInfo xlUserInfo = XLUserUtil.getInstance().getCurrentUser();
        if (xlUserInfo != null) {
            xlUserInfo.clearUserData();
        }
        XLUserUtil.getInstance().clearAutoLoginPassword(true);
        // Also clears the user that AccountInfo holds, which can be a different object from the
        // SDK's current user wiped above.
        AccountInfo.clear();
    }

    //获取AppPackageName
    public static String getAppPackageName() {
        return XLUserUtil.getInstance().getAppPackageName();
    }

    //获取CreditKey
    public static String getCreditKey() {
        return XLUserUtil.getInstance().getCreditKey();
    }

    /**
     * The SDK's current user can be null, as getPhoneNumber also allows for; isValid on the
     * returned object is then false.
     */
    public static AccountInfo getCurrentAccountInfo() {
        return AccountInfo.newInstance(XLUserUtil.getInstance().getCurrentUser());
    }

    //获取设备DeviceId
    public static String getDeviceId() {
        return  XLUserUtil.getInstance().getDeviceID();
    }

    public static String getPhoneNumber() {
        XLUserInfo xlUserInfo = XLUserUtil.getInstance().getCurrentUser();
        if (xlUserInfo != null) {
            return xlUserInfo.getStringValue(XLUserInfo.USERINFOKEY.PhoneNumber);
        }

        // Returns an empty string, not null, when there is no current user.
        return "";
    }
    public static void init(Context context, AccountHostConfig config, int appId, String appVer, String appKey, boolean debug) {
        // The host config reaches the SDK only when it names at least one primary host; otherwise
        // setHostConfg is not called at all.
        if (config != null && config.isUseCustomHost()) {
            XLUserUtil.setHostConfg(config.getXlHostConfig());
        }
        XLLog.setDebugMode(debug);
        // The device id is read from the same XLUserUtil instance being initialised and passed
        // back into its Init call.
        XLUserUtil.getInstance().Init(context, appId, appKey, XLUserUtil.getInstance().getDeviceID(), appVer, false);
    }

    //用户是否已登录
    public static boolean isUserLogin() {
        return XLUserUtil.getInstance().userIsOnline();
    }

    //帐号登录
    public static void userAccountLogin(final String account, final String pwd, String preVerifyCode, String verifyCode, final Object userData, final AccountListener accountListener) {
        XLUserUtil.getInstance().userAccountLogin(account, pwd, preVerifyCode, verifyCode,  new OnUserListener(){
            @Override
            public boolean onUserLogin(int errorCode, String errorDesc, String errorDescUrl, XLUserInfo xlUserInfo, Object userdata, int taskCookie) {
                if (accountListener != null) {
                    // The listener's return value is dropped here, so this callback reports the
                    // base class's true whatever the listener answers.
                    accountListener.onUserLogin(errorCode, errorDesc, errorDescUrl, AccountInfo.newInstance(xlUserInfo), userdata, taskCookie);
                }

                return super.onUserLogin(errorCode, errorDesc, errorDescUrl, xlUserInfo, userdata, taskCookie);
            }
        }, userData);
    }

    //自动登录
    public static void userAutoLogin(final Object userData, final AccountListener accountListener) {
        // Takes no credentials; only the wrapper listener and userData go to the SDK.
        XLUserUtil.getInstance().userAutoLogin(new OnUserListener(){
            @Override
            public boolean onUserLogin(int errorCode, String errorDesc, String errorDescUrl, XLUserInfo xlUserInfo, Object userData, int taskCookie) {
                if (accountListener != null) {
                    // Unlike account login, auto-login returns the listener's own answer to the
                    // SDK.
                    return accountListener.onUserLogin(errorCode, errorDesc, errorDescUrl, AccountInfo.newInstance(xlUserInfo), userData, taskCookie);
                }

                return super.onUserLogin(errorCode, errorDesc, errorDescUrl, xlUserInfo, userData, taskCookie);
            }
        }, userData);


    }

    //用户主动保活
    public static void userFireKeepAlive() {
        XLUserUtil.getInstance().userFireKeepAlive();
    }

    //获取用户信息
    public static void userGetInfo(final Object userData, final AccountListener accountListener, final int ...args){
        // args is forwarded unchanged. Only the other-account-info callback is overridden, so
        // results arriving through any other callback reach no AccountListener.
        XLUserUtil.getInstance().userGetInfo(new OnUserListener(){
            @Override
            public boolean onUserGetOtherAccountInfo(int errorCode, String errorDesc, String errorDescUrl, int accountType, XLThirdUserInfo xlThirdUserInfo, Object userdata, int taskCookie) {
                if (accountListener != null) {
                    // The third-party user is wrapped as ThirdAccountInfo and does not touch the
                    // shared AccountInfo.
                    return accountListener.onUserGetOtherAccountInfo(errorCode, errorDesc, errorDescUrl, accountType, ThirdAccountInfo.newInstance(xlThirdUserInfo), userdata, taskCookie);
                }

                return super.onUserGetOtherAccountInfo(errorCode, errorDesc, errorDescUrl, accountType, xlThirdUserInfo, userdata, taskCookie);
            }
        }, userData, args);
    }

    //判断用户是否曾经登录
    public static boolean  userIsLogined() {
        return XLUserUtil.getInstance().userIsLogined();
    }

    //手机号登录
    public static void userMobileLogin(final String mobile, final String smsCode, String preVerifyCode, final Object userData, final AccountListener accountListener) {
        // The SDK answers through the mobile-login callback rather than onUserLogin, which is why
        // this wrapper overrides onUserMobileLogin.
        XLUserUtil.getInstance().userMobileLogin(mobile, smsCode, preVerifyCode, new OnUserListener(){
            @Override
            public boolean onUserMobileLogin(int errorCode, String errorDesc, String errorDescUrl, XLUserInfo xlUserInfo, Object userData, int taskCookie) {
                if (accountListener != null) {
                    // Rebinds the shared AccountInfo like the other login paths, so the object
                    // passed on is the same one earlier logins produced.
                    return accountListener.onUserMobileLogin(errorCode, errorDesc, errorDescUrl, AccountInfo.newInstance(xlUserInfo), userData, taskCookie);
                }

                return super.onUserMobileLogin(errorCode, errorDesc, errorDescUrl, xlUserInfo, userData, taskCookie);
            }
        }, userData);
    }

    //手机号注册
    public static void userMobileRegister(String mobile, String messageCode, String mobilepassword, final AccountListener accountListener) {
        // Sends an empty string and true as fixed arguments, and null as userData, so callers
        // cannot tag this request.
        XLUserUtil.getInstance().userMobileRegister(mobile, messageCode, mobilepassword, "", true, new OnUserListener(){
            @Override
            public boolean onUserMobileRegister(int errorCode, String errorDesc, String errorDescUrl, boolean bRegisterSuccess, XLUserInfo xlUserInfo, Object userData, int taskCookie) {

                if (accountListener != null) {
                    // Registration also rebinds the shared AccountInfo to the reported user, even
                    // when bRegisterSuccess is false.
                    return accountListener.onUserMobileRegister(errorCode, errorDesc, errorDescUrl, bRegisterSuccess, AccountInfo.newInstance(xlUserInfo), userData, taskCookie);
                }
                return super.onUserMobileRegister(errorCode, errorDesc, errorDescUrl, bRegisterSuccess, xlUserInfo, userData, taskCookie);
            }
        }, null);
    }

    //发送短信, 会回调OnUserListener的onUserMobileSendMessage
    public static void userMobileSendMessage(String mobile, int msgUserType, String appID, String ext, final AccountListener listener) {
        // Delegates to the full overload with null userData; ext is passed in that overload's via
        // position.
        userMobileSendMessage(mobile, msgUserType, appID, ext, null, listener);
    }

    //jsbridge修改密码
    public static void userRegAqModifyPassWordJSInterface(WebView webView, final Object userData, final AccountListener accountListener) {
        // Passes the webView to the SDK. Only the modify-password result is forwarded, and it
        // carries no user object.
        XLUserUtil.getInstance().userRegAqModifyPassWordJSInterface(webView, new OnUserListener(){
            @Override
            public boolean onUserModifyPassWord(int errorCode, String errorDesc, String errorDescUrl, Object userdata, int taskid) {

                if (accountListener != null) {
                    return accountListener.onUserModifyPassWord(errorCode, errorDesc, errorDescUrl, userdata, taskid);
                }
                return super.onUserModifyPassWord(errorCode, errorDesc, errorDescUrl, userdata, taskid);
            }
        }, userData);
    }

    //用户审核面板
    public static void userReviewPanel(String verifyCode, String imgvcode, Object userData, final AccountListener accountListener) {
        // Only the review-panel callback is forwarded; it carries no user, so AccountInfo is left
        // untouched.
        XLUserUtil.getInstance().userReviewPanel(verifyCode, imgvcode, new OnUserListener(){
            @Override
            public boolean onUserReviewPanel(int errorCode, String errorDesc, String errorDescUrl, Object userdata, int taskid) {

                if (accountListener != null) {
                    return accountListener.onUserReviewPanel(errorCode, errorDesc, errorDescUrl, userdata, taskid);
                }
                return super.onUserReviewPanel(errorCode, errorDesc, errorDescUrl, userdata, taskid);
            }
        }, userData);
    }

    //发送短信, 会回调OnUserListener的onUserMobileSendMessage
    public static void userMobileSendMessage(String mobile, int msgUserType, String appID, String via, Object userData, final AccountListener listener) {
        // vvmobile from the SDK is passed on as received, and this path does not touch
        // AccountInfo.
        XLUserUtil.getInstance().userMobileSendMessage(mobile, msgUserType, appID, via, new OnUserListener(){
            @Override
            public boolean onUserMobileSendMessage(int errorCode, String errorDesc, String errorDescUrl, String vvmobile, Object userData, int taskCookie) {
                if (listener != null) {
                    return listener.onUserMobileSendMessage(errorCode, errorDesc, errorDescUrl, vvmobile, userData, taskCookie);
                }

                return super.onUserMobileSendMessage(errorCode, errorDesc, errorDescUrl, vvmobile, userData, taskCookie);
            }
        }, userData);
    }

    /**
     * Gives every XLOnUserListener callback a default of returning true, so the anonymous
     * listeners above override only the one they forward. The constructor is private, so only code
     * inside AccountManager can subclass it, even though the type itself is public.
     */
    public static class OnUserListener implements XLOnUserListener {
        private OnUserListener() {
        }

        @Override
        public boolean onHighSpeedCatched(int errorCode, String errorDesc, String errorDescUrl, XLUserInfo xlUserInfo, XLHspeedCapacity xlHspeedCapacity, Object userData, int taskCookie) {
            return true;
        }

        @Override
        public boolean onLixianCatched(int errorCode, String errorDesc, String errorDescUrl, XLUserInfo xlUserInfo, XLLixianCapacity xlLixianCapacity, Object userData, int taskCookie) {
            return true;
        }

        @Override
        public boolean onUserAqBindMobile(int errorCode, String errorDesc, String errorDescUrl, Object userData, int taskCookie) {
            return true;
        }

        @Override
        public boolean onUserBindedOtherAccount(int errorCode, String errorDesc, String errorDescUrl, int accountType, XLThirdUserInfo xlThirdUserInfo, Object userData, int taskCookie) {
            return true;
        }

        @Override
        public boolean onUserGetBindedOtherAccount(int errorCode, String errorDesc, String errorDescUrl, XLBindedOtherAccountItem[] xlBindedOtherAccountItemArray, Object userData, int taskCookie) {
            return true;
        }

        @Override
        public boolean onUserGetCityCodeByIp(int errorCode, String errorDesc, String errorDescUrl, JSONObject jsonObject, Object userData, int taskCookie) {
            return true;
        }

        @Override
        public boolean onUserGetCityInfo(int errorCode, String errorDesc, String errorDescUrl, JSONObject jsonObject, Object userData, int taskCookie) {
            return true;
        }

        @Override
        public boolean onUserGetOtherAccountInfo(int errorCode, String errorDesc, String errorDescUrl, int accountType, XLThirdUserInfo xlThirdUserInfo, Object userData, int taskCookie) {
            return true;
        }

        @Override
        public boolean onUserInfoCatched(int errorCode, String errorDesc, String errorDescUrl, XLUserInfo xlUserInfo, Object userData, int taskCookie) {
            return true;
        }

        @Override
        public boolean onUserIsRealNameCertificated(int errorCode, String errorDesc, String errorDescUrl, boolean bIsCertificated, Object userData, int taskCookie) {
            return true;
        }

        @Override
        public boolean onUserLogin(int errorCode, String errorDesc, String errorDescUrl, XLUserInfo xlUserInfo, Object userData, int taskCookie) {
            return true;
        }

        @Override
        public boolean onUserLogout(int errorCode, String errorDesc, String errorDescUrl, XLUserInfo xlUserInfo, String bLocal, Object userData, int taskCookie) {
            return true;
        }

        @Override
        public boolean onUserMailRegister(int errorCode, String errorDesc, String errorDescUrl, boolean bRegisterSuccess, XLUserInfo xlUserInfo, Object userData, int taskCookie) {
            return true;
        }

        @Override
        public boolean onUserMailSendVerifyCode(int errorCode, String errorDesc, String errorDescUrl, String mail, Object userData, int taskCookie) {
            return true;
        }

        @Override
        public boolean onUserMobileLogin(int errorCode, String errorDesc, String errorDescUrl, XLUserInfo xlUserInfo, Object userData, int taskCookie) {
            return true;
        }

        @Override
        public boolean onUserMobileRegister(int errorCode, String errorDesc, String errorDescUrl, boolean bRegisterSuccess, XLUserInfo xlUserInfo, Object userData, int taskCookie) {
            return true;
        }

        @Override
        public boolean onUserMobileSendMessage(int errorCode, String errorDesc, String errorDescUrl, String vvmobile, Object userData, int taskCookie) {
            return true;
        }

        @Override
        public boolean onUserModifyPassWord(int errorCode, String errorDesc, String errorDescUrl, Object userdata, int taskid) {
            return true;
        }

        @Override
        public boolean onUserPreVerifyedCode(int errorCode, String errorDesc, String errorDescUrl, Object userdata, int taskid) {
            return true;
        }

        @Override
        public boolean onUserRealNameCertificated(int errorCode, String errorDesc, String errorDescUrl, Object userData, int taskCookie) {
            return true;
        }

        /**
         * Channel messages and the suspend and resume events carry only an error code and data,
         * and no call in this class forwards them to an AccountListener.
         */
        @Override
        public boolean onUserRecvChannelMessage(int errorCode, JSONArray jsonArray) {
            return true;
        }

        @Override
        public boolean onUserResumed(int errorCode) {
            return true;
        }

        @Override
        public boolean onUserReviewPanel(int errorCode, String errorDesc, String errorDescUrl, Object userdata, int taskid) {
            return true;
        }

        @Override
        public boolean onUserSessionidLogin(int errorCode, String errorDesc, String errorDescUrl, XLUserInfo xlUserInfo, Object userData, int taskCookie) {
            return true;
        }

        @Override
        public boolean onUserSetAvatar(int errorCode, String errorDesc, String errorDescUrl, Object userData, int taskCookie) {
            return true;
        }

        @Override
        public boolean onUserSetInfo(int errorCode, String errorDesc, String errorDescUrl, Object userData, int taskCookie) {
            return true;
        }

        @Override
        public boolean onUserSuspended(int errorCode) {
            return true;
        }

        @Override
        public boolean onUserThirdLogin(int errorCode, String errorDesc, String errorDescUrl, XLUserInfo xlUserInfo, int thirdLoginType, int doResult, Object userData, int taskCookie) {
            return true;
        }

        @Override
        public boolean onUserTokenLogin(int errorCode, String errorDesc, String errorDescUrl, XLUserInfo xlUserInfo, Object userData, int taskCookie) {
            return true;
        }

        @Override
        public boolean onUserUnBindeOtherAccount(int errorCode, String errorDesc, String errorDescUrl, int accountType, Object userData, int taskCookie) {
            return true;
        }

        /**
         * The verify-code update carries raw bytes, which no wrapper in this class overrides or
         * passes on.
         */
        @Override
        public boolean onUserVerifyCodeUpdated(int errorCode, String errorDesc, String errorDescUrl, String s1, int i1, byte[] bytes, Object userData, int taskCookie) {
            return true;
        }

        @Override
        public boolean onUserVerifyedCode(int errorCode, String errorDesc, String errorDescUrl, Object userdata, int taskid) {
            return true;
        }
    }
}
