/*
 * Adapts the dsbridge base class to a host that owns a view and can run JavaScript. Script
 * evaluation and other work are posted to the main thread, through the host view when one exists
 * or a main-looper Handler otherwise. release() marks the bridge destroyed, runs the onDestroy
 * hook, clears pending handler work and drops the host and JS interface. Later calls become no-ops
 * or return null.
 */
package app.game.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import app.web.api.JsHost;
import app.res.BridgeOptions;

import wendu.dsbridge.DSBridgeLikeImpl;
import wendu.dsbridge.DWebView;

/**
 * @Description 封装一下 DsBridgeLikeImpl 的代码
 */
public class JsBridge extends DSBridgeLikeImpl implements JsHost {

    /**
     * Set once at construction and cleared on release(), so every use of host checks it for null
     * first.
     */
    private BridgeOptions host;

    /**
     * Set only by release(); checked before and inside posted work.
     */
    private boolean destroyed = false;

    /**
     * Fallback queue used only when there is no host view; release() clears it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds this bridge; release() drops the reference so the bridge is not kept reachable through
     * it.
     */
    private InnerJavascriptInterface jsInterface = new InnerJavascriptInterface(this);

    /**
     * Wraps a plain WebView so it satisfies BridgeOptions.
     */
    public JsBridge(WebView webView) {
        this(new WebViewWrapper(webView));
    }

    public JsBridge(BridgeOptions host) {
        this.host = host;
        // Called after host is assigned, inside the constructor.
        addInternalJavascriptObject();
    }

    public String getBridgeName() {
        return "_dsbridge";
    }

    @Override
    public final void release() {
        // Set first so that runnables already queued on the view see the flag and do nothing.
        // removeCallbacksAndMessages clears only mainHandler, not runnables posted to the view.
        destroyed = true;
        onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
        host = null;
        jsInterface = null;
    }

    /**
     * Subclass hook, run inside release() before host is cleared.
     */
    public void onDestroy() {

    }

    public final InnerJavascriptInterface getJsInterface() {
        return jsInterface;
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        if (isDestroyed()) return;
        // Only a DWebView host has its cache cleared; other views are ignored.
        if (host != null && host.getView() instanceof DWebView) {
            ((DWebView) host.getView()).clearCache(includeDiskFiles);
        }
    }

    @Override
    public final boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void evaluateJavascript(final String script) {
        // Checked again inside the runnable, because release() may run between posting and
        // running.
        if (isDestroyed()) return;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) return;
                if (host != null) {
                    host.evaluateJavascript2(script, null);
                }
            }
        });
    }

    @Override
    public Context getContext() {
        // Returns null after release() or when the host has no view.
        if (host == null) return null;
        if (host.getView() == null) return null;
        return host.getView().getContext();
    }

    @Override
    public void runOnMainThread(Runnable runnable) {
        // Prefers the view's queue, which runs on the main thread, and falls back to mainHandler.
        if (host != null && host.getView() != null) {
            host.getView().post(runnable);
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Adapter whose methods tolerate a null WebView by doing nothing or returning null.
     */
    public static class WebViewWrapper implements BridgeOptions {
        public WebView webView;

        public WebViewWrapper(WebView webView) {
            this.webView = webView;
        }

        @Override
        public View getView() {
            return webView;
        }

        @Override
        public void evaluateJavascript2(String script, ValueCallback<String> callback) {
            if (webView != null) {
                webView.evaluateJavascript(script, callback);
            }
        }

        @Override
        public String getUrl() {
            return webView != null ? webView.getUrl() : null;
        }

        @Override
        public void loadUrl(String url) {
            if (webView != null) {
                webView.loadUrl(url);
            }
        }
    }
}
