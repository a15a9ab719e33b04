/*
 * Forwards WebView calls to an optional inner WebView and adds a script queue tied to page load.
 * Scripts sent through evaluateWhenLoaded, or through evaluateScript with high_priority false,
 * wait in pendingScripts until setPageLoaded(true) is followed by afterPageFinished, which replays
 * them in order. runScript and the two-argument evaluateScript run at once. attachPageState stores
 * a ScriptFunction whose script reports "visible" or "hidden", and pauseWebView and resumeWebView
 * send that state through the same queue.
 */
package lib.basic.common.web.view.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.print.PrintDocumentAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebMessage;
import android.webkit.WebMessagePort;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.log.Logger2;
import app.res.ScriptFunction;
import app.web.bridge.PendingCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Wraps an optional WebView that is supplied through setWebView and never created here. Every
 * forwarding method checks for a missing WebView: void calls do nothing, and getters return null,
 * 0, 0f or false. setWebView only stores the reference and does not add the view as a child, while
 * destroy removes it from this container.
 */
public class BaseWebView extends FrameLayout {
    /**
     * Built from the class literal, so subclasses still log under BaseWebView.
     */
    private static final String TAG = BaseWebView.class.getSimpleName();
    /**
     * Null until attachPageState and again after clearPageState; while null,
     * notifyVisibilityChanged returns early.
     */
    private ScriptFunction pageState;
    /**
     * Public, so assigning it directly has the same effect as setWebView.
     */
    @Nullable
    public WebView webView;
    /**
     * Starts false and changes only through setPageLoaded; it decides whether page scripts run or
     * wait.
     */
    private boolean pageLoaded = false;
    /**
     * First-in, first-out list of deferred scripts and their callbacks. Only afterPageFinished
     * removes entries, by replaying them.
     */
    private List<PendingCallback> pendingScripts = new ArrayList<>();
    /**
     * Starts false, so a page state attached before any resumeWebView call reports "hidden".
     */
    private boolean visible = false;

    public BaseWebView(@NonNull Context context) {
        super(context);
    }

    /**
     * Static pass-through that needs no instance and no inner WebView.
     */
    public static String findAddress(String addr) {
        return WebView.findAddress(addr);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static PackageInfo getCurrentWebViewPackage() {
        return WebView.getCurrentWebViewPackage();
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void clearClientCertPreferences(Runnable onCleared) {
        WebView.clearClientCertPreferences(onCleared);
    }

    /**
     * Silently ignored below KitKat.
     */
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            WebView.setWebContentsDebuggingEnabled(enabled);
    }

    /**
     * Shared by queued and immediate evaluation. On KitKat and later, anything thrown by
     * evaluateJavascript is swallowed. Below KitKat the script goes through a javascript: URL and
     * the callback is never called.
     */
    public void evaluateScript(String scriptStr, ValueCallback<String> callback) {
        // With no WebView the script is dropped and the callback is never called, so code waiting
        // on the callback gets nothing.
        if (this.webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    // Runs whatever the pageLoaded flag says; the queued variant only reaches this
                    // once the flag allows it or high priority forces it.
                    this.webView.evaluateJavascript(scriptStr, callback);
                } catch (Throwable ignored) {
                }

            } else {
                webView.loadUrl("javascript:" + scriptStr);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void enableSlowWholeDocumentDraw() {
        WebView.enableSlowWholeDocumentDraw();
    }


    public void flingScroll(int vx, int vy) {
        if (null != webView) {
            webView.flingScroll(vx, vy);
        }
    }

    public void goBack() {
        if (null != webView) {
            webView.goBack();
        }
    }

    public void goBackOrForward(int steps) {
        if (null != webView) {
            webView.goBackOrForward(steps);
        }
    }

    public void goForward() {
        if (null != webView) {
            webView.goForward();
        }
    }

    public void invokeZoomPicker() {
        if (null != webView) {
            webView.invokeZoomPicker();
        }
    }

    /**
     * Reports only that a WebView is set, not that its page has loaded; isPageLoaded gives that.
     */
    public boolean canRunScript() {
        return null != webView;
    }

    public boolean isPageLoaded() {
        return pageLoaded;
    }

    public boolean isPrivateBrowsingEnabled() {
        return null != webView && webView.isPrivateBrowsingEnabled();
    }

    public void loadData(String data, String mimeType, String encoding) {
        if (null != webView) {
            webView.loadData(data, mimeType, encoding);
        }
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (null != webView) {
            webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /**
     * Empty URLs and a missing WebView return silently. On KitKat and later, a javascript: URL
     * runs through evaluateJavascript instead of navigating, and a bare "javascript:" with no body
     * is dropped.
     */
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url))
            return;
        if (null == this.webView)
            return;

        if (url.startsWith("javascript:")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // "javascript:" is 11 characters, so "javascript:alert(1)" leaves "alert(1)" and a
                // bare "javascript:" leaves "", which returns early.
                String javascript = url.substring("javascript:".length());
                if (TextUtils.isEmpty(javascript)) return;
                // Runs at once with no callback and does not check pageLoaded, unlike
                // evaluateWhenLoaded.
                this.webView.evaluateJavascript(javascript, null);
                return;
            }
        }
        // Below KitKat a javascript: URL reaches this call and is loaded as a URL. A
        // NullPointerException thrown by loadUrl is swallowed and nothing is loaded.
        try {
            webView.loadUrl(url);
        } catch (NullPointerException e) {
        }
    }

    public void loadUrlWithHeaders(String url, Map<String, String> map) {
        if (null != webView) {
            // Unlike loadUrl there is no empty check and no javascript: handling; url and headers
            // go to the WebView unchanged.
            webView.loadUrl(url, map);
        }
    }

    /**
     * Does nothing until attachPageState has supplied a ScriptFunction. The "visibility" parameter
     * is set to "visible" or "hidden" and sent through the load queue. Repeated pause and resume
     * calls before the page loads therefore queue each state in order.
     */
    public void notifyVisibilityChanged(boolean visible) {
        // Logs before the pageState check, so dropped notifications still appear in the log;
        // getUrl gives null when there is no WebView.
        Logger2.debug(TAG, "notifyVisibleChangeToWebPage--isVisible=" + visible + "|url=" + this.getUrl());
        if (this.pageState == null) {
            return;
        }
        this.pageState.setParam("visibility", visible ? "visible" : "hidden");
        // The parameter is set first, then prepare, then getScript; the script read after prepare
        // is the one that is sent.
        this.pageState.prepare();
        String script = this.pageState.getScript();
        if (!TextUtils.isEmpty(script)) {
            // Goes through the pageLoaded queue with a null callback, so the page's reply is never
            // read.
            this.evaluateWhenLoaded(script, null);
        }
    }

    /**
     * The visible flag is updated even without a WebView, so a later attachPageState reports the
     * last requested state. The page is only notified when a WebView is present.
     */
    public void pauseWebView() {
        this.visible = false;
        if (null != this.webView) {
            // The WebView is paused first, then the "hidden" script is sent or queued.
            this.webView.onPause();
            notifyVisibilityChanged(false);
        }
    }

    public void resumeWebView() {
        this.visible = true;
        if (null != this.webView) {
            // The WebView resumes first, then the "visible" script is sent or queued.
            this.webView.onResume();
            notifyVisibilityChanged(true);
        }
    }

    public boolean pageDown(boolean bottom) {
        // False with no WebView, the same value as when the page cannot scroll further.
        return null != this.webView && this.webView.pageDown(bottom);

    }

    public boolean pageUp(boolean top) {
        return null != this.webView && this.webView.pageUp(top);

    }

    public void pauseTimers() {
        if (null != this.webView) {
            this.webView.pauseTimers();
        }
    }

    public void postUrl(String url, byte[] postData) {
        if (null != this.webView) {
            this.webView.postUrl(url, postData);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void postVisualStateCallback(long requestId, WebView.VisualStateCallback callback) {
        if (null != this.webView) {
            this.webView.postVisualStateCallback(requestId, callback);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void postWebMessage(WebMessage message, Uri targetOrigin) {
        if (null != this.webView) {
            this.webView.postWebMessage(message, targetOrigin);
        }
    }


    /**
     * this function will not be attach to webPage until web-page GUI loaded.
     *
     * @param scriptContent the content of page-state
     */
    public void attachPageState(String scriptContent) {
        // Replaces any earlier page state and pushes the current visibility straight away, either
        // queued or run at once.
        this.pageState = new ScriptFunction(scriptContent);
        this.notifyVisibilityChanged(this.visible);
    }


    public void reload() {
        if (null != this.webView) {
            this.webView.reload();
        }
    }

    public void removeJavascriptInterface(String name) {
        if (null != this.webView) {
            this.webView.removeJavascriptInterface(name);
        }
    }

    public void requestFocusNodeHref(Message hrefMsg) {
        if (null != this.webView) {
            this.webView.requestFocusNodeHref(hrefMsg);
        }
    }

    public void requestImageRef(Message msg) {
        if (null != this.webView) {
            this.webView.requestImageRef(msg);
        }
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(Object object, String name) {
        if (null != this.webView) {
            this.webView.addJavascriptInterface(object, name);
        }
    }

    public WebBackForwardList restoreState(Bundle inState) {
        // Null with no WebView, the same value WebView returns when restoring fails.
        return null == this.webView ? null : this.webView.restoreState(inState);
    }

    public boolean canGoBack() {
        return null != this.webView && this.webView.canGoBack();
    }

    public void resumeTimers() {
        if (null != this.webView) {
            this.webView.resumeTimers();
        }
    }

    public boolean canGoBackOrForward(int steps) {
        return null != this.webView && this.webView.canGoBackOrForward(steps);
    }

    public WebBackForwardList saveState(Bundle outState) {
        return null == this.webView ? null : this.webView.saveState(outState);
    }

    public boolean canGoForward() {
        return null != this.webView && this.webView.canGoForward();
    }

    public void saveWebArchive(String filename) {
        if (null != this.webView) {
            this.webView.saveWebArchive(filename);
        }
    }

    @Deprecated
    public boolean canZoomIn() {
        return null != this.webView && this.webView.canZoomIn();
    }

    public void saveWebArchiveWithCallback(String basename, boolean autoname, ValueCallback<String> callback) {
        if (null != this.webView) {
            this.webView.saveWebArchive(basename, autoname, callback);
        }
    }

    @Deprecated
    public boolean canZoomOut() {
        return null != this.webView && this.webView.canZoomOut();
    }

    /**
     * Silently ignored below API 26 as well as when there is no WebView.
     */
    public void setRendererPriorityPolicy(int rendererRequestedPriority, boolean waivedWhenNotVisible) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (null != this.webView) {
                this.webView.setRendererPriorityPolicy(rendererRequestedPriority, waivedWhenNotVisible);
            }
        }
    }

    @Deprecated
    public Picture capturePicture() {
        return null == this.webView ? null : this.webView.capturePicture();
    }

    public void stopLoading() {
        if (null != this.webView) {
            this.webView.stopLoading();
        }
    }

    @ViewDebug.ExportedProperty(category = "webview")
    public int getContentHeight() {
        // 0 with no WebView, the same as a page with no content.
        return null == this.webView ? 0 : this.webView.getContentHeight();
    }

    public Bitmap getFavicon() {
        return null == this.webView ? null : this.webView.getFavicon();
    }

    public WebView.HitTestResult getHitTestResult() {
        return null == this.webView ? null : this.webView.getHitTestResult();
    }

    @ViewDebug.ExportedProperty(category = "webview")
    public String getOriginalUrl() {
        return null == this.webView ? null : this.webView.getOriginalUrl();
    }

    public int getProgress() {
        // 0 with no WebView, so the load looks as if it has not started.
        return null == this.webView ? 0 : this.webView.getProgress();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean getRendererPriorityWaivedWhenNotVisible() {
        return null != this.webView && this.webView.getRendererPriorityWaivedWhenNotVisible();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public int getRendererRequestedPriority() {
        return null == this.webView ? 0 : this.webView.getRendererRequestedPriority();
    }

    /**
     * Returns 0f, not 1f, when there is no WebView. Callers that divide by the scale must check
     * for that.
     */
    public float getScale() {
        return null == this.webView ? 0f : this.webView.getScale();
    }

    public WebSettings getSettings() {
        return null == this.webView ? null : this.webView.getSettings();
    }

    @ViewDebug.ExportedProperty(category = "webview")
    public String getTitle() {
        return null == this.webView ? null : this.webView.getTitle();
    }

    @ViewDebug.ExportedProperty(category = "webview")
    public String getUrl() {
        return null == this.webView ? null : this.webView.getUrl();
    }

    /**
     * Below API 26 this returns null because WebView has no getter there, so null does not mean
     * that no client is set.
     */
    public WebChromeClient getWebChromeClient() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? (null == this.webView ? null : this.webView.getWebChromeClient()) : null;
    }

    @Nullable
    public final WebView getWebView() {
        // Returns the same reference as the public webView field.
        return this.webView;
    }

    /**
     * Below API 26 this returns null because WebView has no getter there, so null does not mean
     * that no client is set.
     */
    public WebViewClient getWebViewClient() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? (null == this.webView ? null : this.webView.getWebViewClient()) : null;
    }

    public void clearCache(boolean includeDiskFiles) {
        if (null != this.webView) {
            this.webView.clearCache(includeDiskFiles);
        }
    }

    /**
     * After this, visibility changes are no longer sent to the page.
     */
    public void clearPageState() {
        // Scripts already queued by notifyVisibilityChanged stay in pendingScripts and still run
        // when afterPageFinished replays them.
        this.pageState = null;
    }

    /**
     * Silently ignored below Lollipop as well as when there is no WebView.
     */
    public void zoomBy(float zoomFactor) {
        if (null != this.webView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.webView.zoomBy(zoomFactor);
        }
    }

    public void clearFormData() {
        if (null != this.webView) {
            this.webView.clearFormData();
        }
    }

    public boolean zoomIn() {
        return null != this.webView && this.webView.zoomIn();
    }

    public void clearHistory() {
        if (null != this.webView) {
            this.webView.clearHistory();
        }
    }

    public boolean zoomOut() {
        return null != this.webView && this.webView.zoomOut();
    }

    public void clearMatches() {
        if (null != this.webView) {
            this.webView.clearMatches();
        }
    }

    public void clearSslPreferences() {
        if (null != this.webView) {
            this.webView.clearSslPreferences();
        }
    }

    @Deprecated
    public void clearView() {
        if (null != this.webView) {
            this.webView.clearView();
        }
    }

    public WebBackForwardList copyBackForwardList() {
        return null == this.webView ? null : this.webView.copyBackForwardList();
    }

    @Deprecated
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public PrintDocumentAdapter createPrintDocumentAdapter() {
        return null == this.webView ? null : this.webView.createPrintDocumentAdapter();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PrintDocumentAdapter createPrintDocumentAdapterNamed(String documentName) {
        return null == this.webView ? null : this.webView.createPrintDocumentAdapter(documentName);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public WebMessagePort[] createWebMessageChannel() {
        // Returns an empty array rather than null when there is no WebView, so callers that index
        // [0] or [1] must check the length.
        return null == this.webView ? new WebMessagePort[0] : this.webView.createWebMessageChannel();
    }

    /**
     * The view is detached from this container before destroy(). The webView field is not cleared,
     * so the null checks in the other methods only skip calls after setWebView(null).
     */
    public void destroy() {
        if (null != this.webView) {
            // Since setWebView never adds the view as a child, this only removes it when the
            // caller added it to this container.
            this.removeView(this.webView);
            this.webView.removeAllViews();
            // pageState, pendingScripts and pageLoaded are not reset here.
            this.webView.destroy();
        }
    }

    public void setDownloadListener(DownloadListener listener) {
        if (null != this.webView) {
            this.webView.setDownloadListener(listener);
        }
    }

    public void setInitialScale(int scaleInPercent) {
        if (null != this.webView) {
            this.webView.setInitialScale(scaleInPercent);
        }
    }

    public void setNetworkAvailable(boolean networkUp) {
        if (null != this.webView) {
            this.webView.setNetworkAvailable(networkUp);
        }
    }

    /**
     * Only the flag changes here. Scripts already queued stay queued until afterPageFinished is
     * called.
     */
    public void setPageLoaded(boolean pageLoaded) {
        this.pageLoaded = pageLoaded;
    }

    /**
     * Overrides the FrameLayout method, so the style is applied only to the inner WebView. The
     * container's own style never changes.
     */
    @Override
    public void setScrollBarStyle(int style) {
        if (null != this.webView) {
            this.webView.setScrollBarStyle(style);
        }
    }

    public void setWebChromeClient(WebChromeClient client) {
        if (null != this.webView) {
            this.webView.setWebChromeClient(client);
        }
    }

    public final void setWebView(@Nullable WebView webView) {
        // Swapping the WebView keeps pageLoaded, pageState and pendingScripts, so scripts queued
        // for the old view run on the new one.
        this.webView = webView;
    }

    public void setWebViewClient(WebViewClient client) {
        if (null != this.webView) {
            this.webView.setWebViewClient(client);
        }
    }

    public void documentHasImages(Message response) {
        if (null != this.webView) {
            this.webView.documentHasImages(response);
        }
    }

    /**
     * Runs at once and bypasses the pageLoaded queue, so a script sent before the page is ready
     * may run against the old document. The callback is always null here.
     */
    public void runScript(String script) {
        // Null or empty scripts return before anything else. Below KitKat the script is prefixed
        // with "javascript:" and loaded as a URL.
        if (TextUtils.isEmpty(script)) {
            return;
        }
        if (null == this.webView)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (TextUtils.isEmpty(script)) return;
            this.webView.evaluateJavascript(script, null);
            return;
        }

        try {
            webView.loadUrl("javascript:" + script);
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * The default entry point for page scripts: they run now if the page is marked loaded,
     * otherwise they wait in pendingScripts.
     */
    public void evaluateWhenLoaded(String scriptStr, ValueCallback<String> callback) {
        evaluateScript(scriptStr, callback, false);
    }

    /**
     * When high_priority is true the script skips the queue and runs even before the page is
     * marked loaded. Queued scripts keep their insertion order.
     */
    public void evaluateScript(String scriptStr, ValueCallback<String> callback, boolean high_priority) {
        // Read through isPageLoaded rather than the field, so a subclass that overrides
        // isPageLoaded decides whether scripts run or wait.
        boolean pageLoaded = isPageLoaded();
        // until the page is loaded, scripts are queued unless forced
        if (pageLoaded || high_priority) {
            // Goes to the two-argument overload, so with no WebView the script is dropped rather
            // than queued, even when the page is loaded.
            evaluateScript(scriptStr, callback);
        } else {
            // Queued even when there is no WebView, and held until afterPageFinished replays it.
            pendingScripts.add(new PendingCallback(scriptStr, callback));
        }
    }

    /**
     * Call this after setPageLoaded(true), because setting the flag does not drain the queue by
     * itself. If the flag is still false, every entry is queued again rather than run.
     */
    public void afterPageFinished() {
        if (pendingScripts.isEmpty()) {
            return;
        }
        // The queue is copied and cleared before the loop because evaluateWhenLoaded can add to
        // pendingScripts while it runs. Iterating the live list would then throw
        // ConcurrentModificationException.
        List<PendingCallback> pendingCallbacks = new ArrayList<>(pendingScripts);
        pendingScripts.clear();
        for (PendingCallback p : pendingCallbacks) {
            if (p == null) {
                continue;
            }
            // Each entry goes back through evaluateWhenLoaded, so the flag is checked again for
            // every entry. With three queued scripts and the flag true, they run in insertion
            // order; with the flag false, all three return to the queue in the same order.
            evaluateWhenLoaded(p.callbackName, p.callback);
        }

    }

    /**
     * Used when inflated from XML; like the other constructors, it leaves webView null.
     */
    public BaseWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BaseWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
