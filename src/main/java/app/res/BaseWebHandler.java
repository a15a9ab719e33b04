/*
 * Routes JavaScript bridge calls to an ordered list of JsHandler instances and adapts a WebView to
 * the BridgeOptions interface that the base class works through. Messages and requests go to each
 * handler in list order until one reports that it handled them. An unhandled message that carries
 * a callback gets an error script back. onRelease releases and drops every handler before the base
 * class release runs.
 */
package app.res;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.CallSuper;

import java.util.ArrayList;

public abstract class BaseWebHandler extends ResultSource {

    /**
     * List order is priority order, because the loops below stop at the first handler that
     * accepts. This is a plain ArrayList, so it must not be changed while one of those loops is
     * iterating, or the iteration throws ConcurrentModificationException.
     */
    private ArrayList<JsHandler<?>> handlers = new ArrayList<>();

    public BaseWebHandler(Context context) {
        super(context);
    }

    public BaseWebHandler(Context context, WebView webView) {
        // Wraps the WebView in a WebViewAdapter so that it reaches the base class through the
        // BridgeOptions constructor. The adapter tolerates a null WebView.
        this(context, new WebViewAdapter(webView));
    }

    public BaseWebHandler(Context context, BridgeOptions options) {
        super(context, options);
    }

    @Override
    public boolean hasHandler(String urlText) {
        // Returns true as soon as any handler claims the method name. An empty list gives false.
        for(JsHandler<?> handler: handlers) {
            if (handler.supportsMethod(urlText)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean handleMessage2(JsRequest message) {
        boolean handled = false;
        // The first handler that returns true wins, and later handlers never see the message.
        // handled ends up true only if the loop broke.
        for(JsHandler<?> handler: handlers) {
            handled = handler.handleMessage(message);
            if (handled) {
                break;
            }
        }

        // With no handlers, or none accepting, the caller's callback receives an error instead of
        // no reply.
        if (!handled) {
            handleUnsupported(message);
        }

        return handled;
    }

    @Override
    @CallSuper
    public void onRelease() {
        // Every handler is released and the list emptied before super.onRelease runs last.
        for(JsHandler<?> handler: handlers) {
            handler.release();
        }
        handlers.clear();

        super.onRelease();
    }

    public void addHandler(JsHandler<?> handler) {
        handlers.add(handler);
    }

    public void addHandlerFirst(JsHandler<?> handler) {
        // Inserts at index 0, so this handler is tried before every handler already added,
        // including ones added earlier with addHandlerFirst.
        handlers.add(0, handler);
    }

    public void handleUnsupported(JsRequest message) {
        // Messages without a usable callback (empty, null, or the text null or undefined) are
        // dropped without a reply, because there is no JavaScript function to report to.
        if (!UrlEncoder.isEmptyOrNullish(message.callback)) {
            // Builds an error script for the callback from the value 1 and a message naming the
            // method. For example, the name share gives "Not support method share".
            ScriptFunction script = ScriptFunction.createError(message.callback, 1,
                    "Not support method " + message.name);
            runScript(script);
        }
    }

    /**
     * Uses the same first-accepting-handler rule as handleMessage2, but an unclaimed request gets
     * no error script. The false return is the only signal.
     */
    public boolean handleRequest(JsResult result) {
        boolean handled = false;
        for (JsHandler<?> handler : handlers) {
            handled = handler.handleRequest(result);
            if (handled)
                break;
        }

        return handled;
    }

    public static class WebViewAdapter implements BridgeOptions {
        private WebView webView;
        public WebViewAdapter(WebView webView) {
            this.webView = webView;
        }

        @Override
        public View getView() {
            return webView;
        }

        @Override
        public void evaluateJavascript2(final String script, final ValueCallback<String> cb) {
            // With no WebView, the script is not run and cb is never called.
            if (webView == null) {
                return;
            }

            webView.evaluateJavascript(script, cb);
        }

        @Override
        public String getUrl() {
            return webView != null ? webView.getUrl() : null;
        }

        @Override
        public void loadUrl(String url) {
            if (webView == null) {
                return;
            }

            // On KitKat and later, javascript: URLs are run through evaluateJavascript with the
            // prefix removed, so javascript:foo() runs foo(). An empty script after the prefix is
            // skipped. Older versions pass the full URL to loadUrl.
            if (url.startsWith(UrlEncoder.JAVASCRIPT_PREFIX)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    String script = url.substring(UrlEncoder.JAVASCRIPT_PREFIX.length());
                    if (TextUtils.isEmpty(script)) {
                        return;
                    }

                    webView.evaluateJavascript(script, null);
                }
                else {
                    // A NullPointerException thrown by WebView.loadUrl is caught and ignored, here
                    // and in the non-javascript branch.
                    try {
                        webView.loadUrl(url);
                    }
                    catch (final NullPointerException ex) {
                        // nop
                    }
                }
            }
            else {
                try {
                    webView.loadUrl(url);
                }
                catch (final NullPointerException ex) {
                    // nop
                }
            }
        }
    }
}
