/*
 * Performs Google login through a web page shown in WebLoginActivity, which is started for result
 * with a fixed request code. The page URL is the JsApiWhitelist value "web_url_india_login", which
 * defaults to the channel-config URL; a built-in URL is used when both are empty. The returned
 * Intent is turned into LoginResult2 JSON and passed to the callback saved by the latest login
 * call. Success gives code 0 with all extras, user_id and token; cancel gives 4; anything else
 * gives 1.
 */
package app.login.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dallerel.android.core.games.webview.WebLoginActivity;

import java.io.Serializable;

import app.log.Logger2;
import app.coreutils.url.UrlUtils;
import app.product.impl.ChannelConfig;
import app.auth.LoginConstants;
import app.auth.UserManager;
import app.auth.XbaseUserManager;
import app.auth.login.LoginHandler;
import app.login.result.LoginResult2;
import json.callback.DataCallback;
import app.config.JsApiWhitelist;

import org.json.JSONObject;

/**
 * google 的登陆
 */

public class GoogleWebLogin implements LoginHandler {

    private static final String TAG = "Login-" + GoogleWebLogin.class.getSimpleName();
    private static final String URL_CONFIG_KEY = "tp_h5_url_vb_google_login";
    private static final String LOGIN_URL = "https://login.webauth.example/dynamic/subject/login-v2/index/index.html?onlygoogle=1&autoclick=google&hidecontent=0";
    private static final int REQUEST_CODE = 0x4C47;
    private static GoogleWebLogin instance = new GoogleWebLogin();
    /**
     * Held on the shared singleton, so a second login call replaces the first caller's callback.
     */
    private DataCallback callback;

    public static GoogleWebLogin getInstance() {
        return instance;
    }


    /**
     * web 登陆页地址，优先使用后台配置，否则使用默认地址
     */
    private String buildLoginUrl() {
        String webUrlLogin = ChannelConfig.getInstance().getStringValue(URL_CONFIG_KEY);
        // The channel-config value is only the fallback; the whitelist config value takes
        // priority.
        String webLoginUrlIndia = JsApiWhitelist.INSTANCE.getConfigValue("web_url_india_login", webUrlLogin);
        if (TextUtils.isEmpty(webLoginUrlIndia)) {
            return LOGIN_URL;
        }
        // Adds the same query flags that the built-in URL already carries.
        return UrlUtils.appendQuery(webLoginUrlIndia,"onlygoogle=1&autoclick=google&hidecontent=0");
    }

    @Override
    public boolean login(Activity activity, JSONObject loginExtras, DataCallback callback) {
        this.callback = callback;
        String loginUrl = buildLoginUrl();
        Bundle loginExtra = new Bundle(9);
        loginExtra.putBoolean("is_login_page", true); // 标记登陆页
        Intent intent = WebLoginActivity.createIntent(activity, loginUrl, loginExtra);
        intent.putExtra("is_landscape", true); // 要求横屏

        // The host activity must forward its onActivityResult here, or the callback is never
        // reached.
        activity.startActivityForResult(intent, REQUEST_CODE);

        // True only means the page was launched, not that login succeeded.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            handleResult(resultCode, data);
        }
    }

    private void handleResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && null != data) {
            Bundle extras = data.getExtras();
            // A result of OK that lacks a token or extras counts as a failure (code 1), not a
            // cancel.
            if (TextUtils.isEmpty(data.getStringExtra("token")) || null == extras) {
                notifyFailure("Error: " + resultCode, false);
            } else {
                notifySuccess(extras);
            }
        } else {
            // RESULT_CANCELED maps to code 4; any other non-OK code, or OK with null data, maps to
            // 1.
            notifyFailure("Error: " + resultCode, resultCode == Activity.RESULT_CANCELED);
        }
    }

    private void notifyFailure(String msg, boolean isCancelled) {
        Logger2.debug(TAG, "onLoginFailure");
        final LoginResult2 loginResult = new LoginResult2();
        loginResult.put("code", isCancelled ? 4 : 1); //4:取消  1:失败
        loginResult.put("msg", msg);
        if (null != callback) {
            callback.onJsonExtra(loginResult.toJson());
        }
    }

    private void notifySuccess(@NonNull Bundle extras) {
        Logger2.debug(TAG, "onLoginSuccess");
        final LoginResult2 loginResult = new LoginResult2();
        loginResult.put("category","vb-google");
        loginResult.put("code", 0);
        // Copies every extra as-is; an exception from put for one key is ignored so the rest still
        // copy.
        for (String key : extras.keySet()) {
            Serializable item = extras.getSerializable(key);
            try {
                loginResult.put(key, item);
            } catch (Exception e) {

            }
        }
        // user_id comes from the uid extra (0 if absent), and token is put again after the copy,
        // so it overrides the copied value.
        loginResult.putUserId(extras.getLong("uid", 0l));
        loginResult.put("token", extras.getString("token", ""));
        // Records Google as the login type before notifying the callback.
        XbaseUserManager.instance.saveLoginType(UserManager.UserType.userTypeAccount, LoginConstants.FLAG_GOOGLE);
        if (null != callback) {
            callback.onJsonExtra(loginResult.toJson());
        }
    }
}
