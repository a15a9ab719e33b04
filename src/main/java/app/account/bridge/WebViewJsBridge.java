/*
 * Sets up the bridge for a web page. Either constructor registers the JsInterface and a
 * BrowserJsHandler carrying the page's user agent, then lets GameCoreModule apply its own setup to
 * this bridge. A second bridge, JsBridge, is created by one of the attach methods.
 * addJavascriptInterfaces injects its interface together with this one, so an attach method must
 * run first for the second interface to appear. onRelease releases that second bridge as well.
 */
package app.account.bridge;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dallerel.android.core.games.webview.custom.CustomWebView;
import com.xl.basic.web.jsbridge.JsBridgeInterface;

import app.sdk.GameCoreModule;
import app.navigation.RequestBuilder;
import app.game.jsbridge.JsBridge;
import app.res.BridgeOptions;
import app.web.bridge.BrowserJsHandler;
import app.webview.JsBridgeHandler;
import app.webview.WebConfig;

/**
 * <p/> Bridge between the page shown in a webview and the native client. Additional
 * functions are provided by another bridge {@code JsBridge}
 *
 * @see app.game.jsbridge.JsBridge
 * @see JsBaseBridge
 */
public class WebViewJsBridge extends JsBaseBridge {

    public static final String NAME = "XLJSWebViewBridge";
    /**
     * Mutable name under which this bridge's interface is injected into window, returned by
     * getJsInterfaceName. NAME is a separate key, used by getWebViewJsBridgeInterface for lookup.
     */
    public static String bridgeName = "XLGameJsBridge";

    private JsInterface jsInterface;
    public JsBridge webViewBridge;
    /**
     * Set by callers and null until then; while it is null, getExtraData replies with empty
     * values.
     */
    private RequestBuilder pageInfo;

    /**
     * Wraps the CustomWebView as the options host and takes the user agent from the view's
     * settings.
     */
    public WebViewJsBridge(Context context, CustomWebView webView) {
        super(context, new CustomWebViewHost(webView));
        initBridges(webView.getSettings().getUserAgentString());
    }

    public WebViewJsBridge(Context context, BridgeOptions rOptions) {
        super(context, rOptions);
        // With no web view available, the platform's default user agent is used.
        initBridges(WebSettings.getDefaultUserAgent(context));
    }

    public void attachWebView(Context context, WebView webView) {
        webViewBridge = new JsBridge(webView);
        // The extra handler is created only for Activity contexts; with any other context, the
        // JsBridge gets no added Javascript object.
        if (context instanceof Activity) {
            JsBridgeHandler dsBridge = WebConfig.getInstance().createDSBridge((Activity) context, webViewBridge);
            if (dsBridge != null) {
                webViewBridge.addJavascriptObject(dsBridge, null);
            }
        }
    }

    public void attachWebViewHost(Context context, BridgeOptions options) {
        webViewBridge = new JsBridge(options);
        if (context instanceof Activity) {
            JsBridgeHandler dsBridge = WebConfig.getInstance().createDSBridge((Activity) context, webViewBridge);
            if (dsBridge != null) {
                webViewBridge.addJavascriptObject(dsBridge, null);
            }
        }
    }

    public void attachWebViewView(WebView webView) {
        attachWebView(webView.getContext(), webView);
    }

    public JsBridge getWebViewBridge() {
        return webViewBridge;
    }

    public final JsBridgeInterface getWebViewJsBridgeInterface() {
        return getJsInterface(getBridgeName());
    }

    public RequestBuilder getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(RequestBuilder pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void initBridges(String userAgent) {
        jsInterface = new JsInterface<>(this);
        addHandler(jsInterface);

        addHandler(new BrowserJsHandler<>(this).setUserAgent(userAgent));

        // Runs last, after both handlers have been added.
        GameCoreModule.getInstance().apply(this);
    }

    public void reloadView() {
        View view = getView();
        if (view instanceof CustomWebView) {
            ((CustomWebView) view).reloadPage();
        }
    }

    public void addJavascriptInterfaces(WebView webView) {
        if (webView == null) {
            return;
        }
        // normal js inject java object for webView to access through 'window' object
        webView.addJavascriptInterface(getJsInterface(), getJsInterfaceName());
        // Skipped when no attach method has run, so only the primary interface is injected.
        if (webViewBridge != null) {
            // inject the JsBridge interface
            webView.addJavascriptInterface(webViewBridge.getJsInterface(), webViewBridge.getBridgeName());
        }
    }

    public void setWebViewBridge(JsBridge webViewBridge) {
        this.webViewBridge = webViewBridge;
    }

    @Override
    public String getJsInterfaceName() {
        return bridgeName;
    }

    public String getBridgeName() {
        return NAME;
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Released and set to null, so a second release does nothing further for it.
        if (webViewBridge != null){
            webViewBridge.release();
            webViewBridge = null;
        }
    }

    /**
     * Adapts a CustomWebView to BridgeOptions. View, URL and loading go straight to the view, and
     * script evaluation goes through the view's evaluateScript with the extra flag set to true.
     */
    public static class CustomWebViewHost implements BridgeOptions {

        public CustomWebView webView;

        public CustomWebViewHost(CustomWebView webView) {
            this.webView = webView;
        }

        @Override
        public View getView() {
            return this.webView;
        }

        @Override
        public String getUrl() {
            return webView.getUrl();
        }

        @Override
        public void loadUrl(String url) {
            this.webView.loadUrl(url);
        }

        @Override
        public void evaluateJavascript2(String js, ValueCallback<String> callback) {
            this.webView.evaluateScript(js, callback, true);
        }
    }

}
