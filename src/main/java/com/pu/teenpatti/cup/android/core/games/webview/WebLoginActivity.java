package com.pu.teenpatti.cup.android.core.games.webview;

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

import c2.LoginParams;

import com.pu.teenpatti.cup.android.core.games.webview.custom.CustomWebView;

import d2.JsBridge;

import app.log.Logger2;

import java.util.Arrays;

import n7.NonNull2;

import o1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import t1.ResultDispatcher;
import t1.ResourceIds;

import t5.Bridge;
import t5.BridgeEvent;
import t5.BridgeHandler;
import t5.BridgeMessage;

import app.coreutils.network.NetworkUtils2;

public class WebLoginActivity extends AppCompatActivity {

    public static final String EXTRA_URL_KEY = StringDecoder.decode("", "");
    public static final String EXTRA_USER_KEY = StringDecoder.decode("", "");
    public static final String EXTRA_CLOSE_ON_BACK = StringDecoder.decode("", "");
    public static final String EXTRA_TOKEN_KEY = StringDecoder.decode("", "");
    public static final String EXTRA_LANDSCAPE = StringDecoder.decode("", "");
    public static String TAG = WebLoginActivity.class.getSimpleName();

    public CustomWebView webView;
    public String url;
    public boolean closeOnBack = false;

    private void handleNetworkState(Boolean aBoolean) {
        Logger2.debug(TAG, StringDecoder.decode("", "")+aBoolean);
        if (!aBoolean) {
            if(!NetworkUtils2.isNetworkAvailable(WebLoginActivity.this)){
                super.onBackPressed();
            }
        }
    }

    @NonNull2
    public static Intent createIntent(Context context, String url, Bundle params) {
        Bundle args = new Bundle(9);
        args.putString(EXTRA_URL_KEY, url);

        Intent intent = new Intent(context, WebLoginActivity.class);
        if (params != null) {
            args.putAll(params);
        }
        intent.putExtras(args);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void launchWithToken(Context context, String url, String clientToken) {
        Bundle bundle = new Bundle(3);
        bundle.putString(EXTRA_TOKEN_KEY, clientToken);

        launch(context, url, bundle);
    }

    public static void launch(Context context, String url, Bundle bundle) {
        context.startActivity(createIntent(context, url, bundle));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ResultDispatcher.getInstance().dispatchResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        if (sendBackEventToJs(1)) {
            // 如果 js 有在监听返回事件，则默认不由安卓接管
            return;
        }
        if (closeOnBack) {
            super.onBackPressed();
        } else {
            if (webView != null && webView.goBackIfPossible()) {
                return;
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setFullScreenMode();
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra(EXTRA_URL_KEY);
        closeOnBack = getIntent().getBooleanExtra(EXTRA_CLOSE_ON_BACK, false);
        if (getIntent().getBooleanExtra(EXTRA_LANDSCAPE, false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setupWebView();
        loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.release();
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
        savedInstanceState.putString(EXTRA_URL_KEY, url);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.debug(TAG, StringDecoder.decode("", ""));
        if (webView != null) {
            webView.resumeWebView();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger2.debug(TAG, StringDecoder.decode("", "") + hasFocus);
    }

    public final boolean sendBackEventToJs(int backKey) {
        if (webView == null || webView.getJsBridge() == null) {
            return false;
        }
        Logger2.debug(TAG, StringDecoder.decode("", ""));
        ValueCallback<Boolean> networkCallback = this::handleNetworkState;
        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode("", ""), backKey);
        } catch (JSONException ignored) {
        }

        return webView.getJsBridge().sendBackEvent(params.toString(), networkCallback);
    }

    public final void setFullScreenMode() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public final void setupWebView() {
        setContentView(ResourceIds.layout.activity_web_login);

        webView = findViewById(ResourceIds.id.web_view);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    WebLoginActivity.this.setResult(1);
                    WebLoginActivity.this.finish();
                }
            }
        });

        JsBridge jsBridge = webView.getJsBridge();
        if (jsBridge == null) {
            return;
        }

        LoginParams param = new LoginParams(url);
        param.setToken(getIntent().getStringExtra(EXTRA_TOKEN_KEY));
        param.setUserId(getIntent().getStringExtra(EXTRA_USER_KEY));

        jsBridge.setLoginParams(param);
        jsBridge.addHandler(new BridgeHandler<Bridge>(jsBridge) {
            @Override
            public boolean accepts(String s) {
                if (StringDecoder.decode("", "").equals(s)) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean handleEvent(BridgeEvent param) {
                return false;
            }

            @Override
            public boolean handleMessage(@NonNull BridgeMessage message) {
                if (StringDecoder.decode("", "").equals(message.name)) {
                    forwardJsResult(WebLoginActivity.this, message.getData());
                    return true;
                }
                return false;
            }
        });
    }

    public void loadUrl(String url) {
        if (webView == null) {
            return;
        }
        webView.loadPage(url);
    }

    public final void finishWithResult(JSONObject message) {
        JSONObject result = message.optJSONObject(StringDecoder.decode("", ""));
        Logger2.debug(TAG, StringDecoder.decode("", "") + message);
        Intent intent = null;
        if (result != null) {
            intent = new Intent();
            intent.putExtra(StringDecoder.decode("", ""), result.optString(StringDecoder.decode("", ""), ""));
            intent.putExtra(StringDecoder.decode("", ""), result.optLong(StringDecoder.decode("", ""), 0));

            // 将解析到的常用字段全放到 intent 里
            for (String key : Arrays.asList(StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""))) {
                if (result.has(key)) {
                    intent.putExtra(key, result.optString(key, ""));
                }
            }

            intent.putExtra(StringDecoder.decode("", ""), result.toString());
        }

        setResult(RESULT_OK, intent);
        finish();
    }

    public static void forwardJsResult(WebLoginActivity target, JSONObject args) {
        target.finishWithResult(args);
    }
}
