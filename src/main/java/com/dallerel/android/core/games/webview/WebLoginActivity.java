/*
 * Hosts a full-screen web page that performs a login and returns the user info it posts back as
 * the activity result. onCreate reads the url and flags from the intent, and initWebView wires a
 * load-error handler and a JS bridge handler before the page loads. When the page sends its login
 * message, finishWithUserInfo flattens the user object into result extras and closes the screen. A
 * back press goes first to the page's script, then to the login-page flag, then to WebView
 * history, and only then to the default action.
 */
package com.dallerel.android.core.games.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dallerel.android.core.games.webview.custom.CustomWebView;

import java.util.Arrays;
import java.util.List;

import app.sdk.GameCoreModule;
import app.core.Res;
import app.navigation.RequestBuilder;
import app.account.bridge.WebViewJsBridge;
import app.log.Logger2;
import app.sysutil.ActivityUtils;
import app.res.JsHandler;
import app.res.JsRequest;
import app.res.JsResult;
import app.res.ResultSource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result codes: RESULT_OK with an intent or null, or 1 when the main page fails to load.
 */
public class WebLoginActivity extends AppCompatActivity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_IS_LOGIN_PAGE = "is_login_page";
    public static final String EXTRA_H5_EXTRA_DATA = "h5_extra_data";
    public static final String EXTRA_IS_LANDSCAPE = "is_landscape";
    private static String TAG = WebLoginActivity.class.getSimpleName();
    private String url;
    private CustomWebView webView;

    // login页面点击back按键直接退出activity
    private boolean isLoginPage = false;

    /**
     * Sends {"backPressType": n} to the page's script and returns what the bridge returns, or
     * false when there is no WebView or bridge. The script's answer arrives later in
     * onJsBackPressResult.
     */
    private boolean interceptBackPressByJs(int backPressType) {
        if (webView == null || webView.getJsBridge() == null) {
            return false;
        }

        Logger2.debug(TAG, "canInterceptOnBackPressedByJs");

        final ValueCallback<Boolean> callback = this::onJsBackPressResult;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("backPressType", backPressType);
        } catch (JSONException e) {

        }
        return webView.getJsBridge().interceptBackPress(jsonObject.toString(),callback);
    }

    @NonNull
    public static Intent createIntent(Context context,
                                      String url,
                                      Bundle extras) {
        // Caller extras are copied after the url, so an extras entry under the url key replaces
        // the argument.
        Bundle bundle = new Bundle(9);

        bundle.putString(EXTRA_URL, url);

        Intent intent = new Intent(context, WebLoginActivity.class);
        if(extras != null) {
            bundle.putAll(extras);
        }
        intent.putExtras(bundle);
        // A non-activity context cannot start an activity without a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private void initWebView() {
        setContentView(Res.LayoutIds.gc_activity_login_h5);
        webView = findViewById(Res.ViewIds.game_center_webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
                // 加载出错时把结果返回给调用方并关闭页面
                if (request.isForMainFrame()) {
                    setResult(1, null);
                    finish();
                }
            }
        });
        // When the bridge is null, no page info or handler is installed, and the login message is
        // never received.
        WebViewJsBridge jsBridge = webView.getJsBridge();
        if (jsBridge != null) {
            RequestBuilder requestBuilder = new RequestBuilder(url);
            // The extra data becomes the query and the source extra becomes the referrer of the
            // page info given to the bridge.
            requestBuilder.setQuery(getIntent().getStringExtra(EXTRA_H5_EXTRA_DATA));
            requestBuilder.setRef(getIntent().getStringExtra(EXTRA_FROM));
            jsBridge.setPageInfo(requestBuilder);


            jsBridge.addHandler(new JsHandler<ResultSource>(jsBridge) {
                @Override
                public boolean handleRequest(JsResult result) {
                    return false;
                }

                @Override
                public boolean handleMessage(@NonNull JsRequest request) {
                    // handleMessage and supportsMethod match the same single message name; every
                    // other name returns false.
                    if ("xlThirdLogin".equals(request.name)) {
                        finishWithUserInfo(request.getParamsJson());
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean supportsMethod(String action) {
                    if("xlThirdLogin".equals(action))
                        return true;
                    return false;
                }
            });

        }
    }

    private void onJsBackPressResult(Boolean isReady) {
        Logger2.debug(TAG, "canInterceptOnBackPressedByJs: " + isReady);
        // Only a false answer falls back to the default back action, and only while ActivityUtils
        // counts the activity as valid.
        if (!isReady && !ActivityUtils.isActivityInvalid(WebLoginActivity.this)) {
            super.onBackPressed();
        }
    }

    public static void startWithH5Data(Context context, String requestUrl, String h5ExtraData) {
        Bundle bundle = new Bundle(3);
        bundle.putString(EXTRA_H5_EXTRA_DATA,h5ExtraData);
        start(context,requestUrl,bundle);
    }

    public static void start(Context context,
                             String requestUrl,
                             Bundle extras) {
        context.startActivity(createIntent(context,requestUrl,extras));
    }

    /**
     * For example, userinfo {uid:7, token:"t", email:"e"} gives token "t", uid 7L, email "e", and
     * __userinfo holding the whole JSON text. Keys that are missing from the list or from the
     * object are skipped.
     */
    private void finishWithUserInfo(JSONObject params) {
        JSONObject userinfo = params.optJSONObject("userinfo");
        // 不把包含token的用户信息写进日志
        Logger2.debug(TAG, "xlThirdLogin: " + (userinfo != null));

        Intent resultIntent = null;

        // Without userinfo the result is still RESULT_OK, but with a null intent.
        if (userinfo != null) {
            resultIntent = new Intent();
            // 统一输出一份数据给客户端使用
            String token = userinfo.optString("token", "");
            // uid is put as a long extra; a missing token becomes "" and a missing uid becomes 0.
            long uid = userinfo.optLong("uid", 0);
            resultIntent.putExtra("token", token);
            resultIntent.putExtra("uid", uid);
            List<String> data = Arrays.asList(
                    "username",
                    "nickname",
                    "email",
                    "openid",
                    "oauth_type",
                    "pic"
            );
            for (String key : data) {
                if (userinfo.has(key)) {
                    String value = userinfo.optString(key, "");
                    resultIntent.putExtra(key, value);
                }
            }
            resultIntent.putExtra("__userinfo", userinfo.toString());
        }

        setResult(RESULT_OK, resultIntent);
        finish();
    }

    private void setFullScreenMode() {
        // requestWindowFeature must run before content is set, which is why onCreate calls this
        // before super.onCreate and initWebView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void loadUrl(String url) {
        if(webView == null) {
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameCoreModule.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A back press sends type 1. When the bridge accepts it, the decision waits for
        // onJsBackPressResult.
        if (interceptBackPressByJs(1)) {
            return;
        }

        // Login pages close on back instead of walking the WebView history.
        if(isLoginPage) {
            super.onBackPressed();
            return;
        }

        if(webView != null && webView.goBackIfPossible()) {
            return ;
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setFullScreenMode();
        super.onCreate(savedInstanceState);
        // Reads the same key that EXTRA_URL holds.
        url = getIntent().getStringExtra("url");

        isLoginPage = getIntent().getBooleanExtra(EXTRA_IS_LOGIN_PAGE, false);

        if (getIntent().getBooleanExtra(EXTRA_IS_LANDSCAPE, false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        initWebView();

        loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.pauseWebView();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        savedInstanceState.putString("url", url);

    }

    @Override
    public void onResume() {
        super.onResume();

        Logger2.debug(TAG, "onResume: true");
        if (webView != null) {
            webView.resumeWebView();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger2.debug(TAG, "onWindowFocusChanged: " + hasFocus);
    }

}
