/*
 * Wraps an inflated inner WebView and an error overlay, setting up the inner view's settings,
 * cookies, user agent and script bridges when the view is built. Page events pass through the
 * forwarding web and chrome clients held here. These update the shared load state, loadFailed and
 * the page-loaded flag, before the event reaches whatever delegate a caller set with
 * setWebViewClient or setWebChromeClient. The overlay is shown at once on failure and hidden
 * through a delayed handler message, and showing it cancels any pending hide. URLs with non-web
 * schemes are handed to other apps as intents, and GameAssetManager may answer resource requests
 * locally. Teardown runs through destroy, which parks the inner view as stale and destroys it
 * later.
 */
package com.dallerel.android.core.games.webview.custom;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import com.dallerel.android.xlbasic.XLAuthClientManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.xl.basic.web.webview.core.WebViewEx;
import com.xl.basic.xlui.widget.ErrorBlankView;

import java.io.File;
import java.net.URISyntaxException;

import app.bralanex.ToastUtil2;
import app.log.Logger2;
import app.coreutils.network.NetworkUtils2;
import lib.basic.common.web.view.base.BaseWebView;
import lib.basic.common.web.view.base.ForwardingChromeClient;
import app.web.bridge.ForwardingWebViewClient;
import app.sdk.GameCoreModule;
import lib.game.core.web.Res;
import app.game.download.GameAssetManager;
import app.navigation.LinkOpener;
import app.account.bridge.WebViewJsBridge;
import app.game.jsbridge.JsBridge;
import lib.game.ui.res.UiRes;

/******************************************************************************
 * Description: 自定义WebView
 *******************************************************************************/
public class CustomWebView extends BaseWebView {

    private static final String TAG = "CustomWebView";

    /**
     * Message code for hiding the overlay. scheduleHideErrorView posts it and updateErrorView
     * removes it, so only the most recent schedule can take effect.
     */
    private static final int
            MSG_HIDE_ERROR_VIEW = 2;

    /**
     * Set when a main-frame load error is reported, and cleared by onPageStarted and by loadUrl
     * for non-javascript URLs. onPageFinished reads it to choose between hiding and showing the
     * overlay.
     */
    private boolean         loadFailed              = false;

    /**
     * Off by default. When on, each progress callback attaches the crash reporter's JavaScript
     * monitor to the inner view.
     */
    private boolean         scriptCrashReportEnabled= false;

    /**
     * Looked up in the inflated layout. Every user checks it for null, so a layout without it only
     * disables the overlay.
     */
    @Nullable
    private ErrorBlankView  errorView;

    /**
     * Holds the inner view from destroy until destroyWebView runs; null at all other times.
     */
    private WebView         staleWebView;

    /**
     * Created during construction by initJsBridge and released and nulled in destroy, so readers
     * must expect null afterwards.
     */
    public WebViewJsBridge  jsBridge;


    /**
     * Runs on the looper of the thread that built this view. Returning true marks every message as
     * handled, including unknown codes.
     */
    private Handler.Callback    messageCallback     = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_HIDE_ERROR_VIEW) {
                hideErrorView();
            }
            return true;
        }
    };

    private Handler             handler             = new Handler(messageCallback);

    /**
     * Installed on the inner view. setSupportFullScreenVideo may replace it with a
     * FullScreenChromeClient that keeps the caller's delegate.
     */
    private ForwardingChromeClient chromeClient     = new ForwardingChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Called on every progress step, so the monitor is applied again throughout a load. It
            // returns at once when crash reporting is off.
            setJavascriptCrashMonitor(view);
        }
    };

    /**
     * Handles navigation, load events and resource requests on the inner view first, then hands
     * each one to the caller's delegate through the super calls.
     */
    private ForwardingWebViewClient webViewClient   = new ForwardingWebViewClient() {

        private boolean launchExternalIntent(WebView view, String url) {
            // The lowercased copy is used only for the prefix test; the original string is what
            // gets parsed.
            String      scheme          = url.toLowerCase();

            boolean     isExternalIntent= !(
                    scheme.startsWith("http://") ||
                            scheme.startsWith("https://") ||
                            scheme.startsWith("ftp://") ||
                            scheme.startsWith("file://"));
            if (isExternalIntent) {
                try {
                    // From API 22, URI_ANDROID_APP_SCHEME also lets android-app: URIs be parsed.
                    int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ?
                            Intent.URI_INTENT_SCHEME | Intent.URI_ANDROID_APP_SCHEME : Intent.URI_INTENT_SCHEME;
                    Intent intent = Intent.parseUri(url, flags);

                    // With the browsable category added and any explicit component and selector
                    // cleared, the intent resolves only among activities that accept browsable
                    // links, not a target named inside the URL.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        intent.setSelector(null);
                    }
                    getContext().startActivity(intent);
                    return true;
                } catch (URISyntaxException ex) {
                    // A malformed URI is logged and false is returned, so the WebView tries to
                    // load the URL itself.
                    Logger2.error(TAG, "URISyntaxException: " + ex.getLocalizedMessage());
                } catch (ActivityNotFoundException e) {
                    Logger2.error(TAG, "ActivityNotFoundException: " + e.getLocalizedMessage());
                    // No app matched, but the URL is still reported as handled so the WebView does
                    // not navigate to it.
                    return true;
                }
            }

            return false;
        }

        // Shared by both shouldOverrideUrlLoading overloads, so the string callback and the
        // request callback apply the same rule.
        private boolean shouldOverrideUrl(WebView view, String url) {
            if (launchExternalIntent(view, url)) {
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger2.debug(TAG, "onPageFinished--url=" + url);

            // The page is marked loaded before the overlay decision, and afterPageFinished runs
            // last, after the delegate has seen the event.
            setPageLoaded(true);

            // The overlay is hidden only if the network is up, the URL is not
            // data:text/html,chromewebdata and no error was recorded since onPageStarted. If any
            // condition fails, it is shown instead.
            if (NetworkUtils2.isNetworkAvailable(getContext())
                    && !"data:text/html,chromewebdata".equalsIgnoreCase(url)
                    && !loadFailed) {
                scheduleHideErrorView();
            } else {
                updateErrorView();
            }
            super.onPageFinished(view, url);

            afterPageFinished();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A new load resets both flags and then schedules a hide in 500 ms. An error during
            // the load cancels that hide through updateErrorView.
            setPageLoaded(false);

            loadFailed = false;
            super.onPageStarted(view, url, favicon);
            Logger2.debug(TAG, "onPageStarted--url=" + url);
            scheduleHideErrorView();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // This callback sets the failure flag without a frame check, blanks the document body
            // by script and shows the overlay immediately.
            loadFailed = true;
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger2.debug(TAG, "onReceivedError--(" + errorCode + ") url=" + failingUrl);
            clearPageContent();
            updateErrorView();
        }

        @Override
        public void onReceivedSslError(
                WebView view, final SslErrorHandler handler, SslError error) {
            // msg stays empty for primary errors other than the four listed, so the formatted text
            // then carries no reason.
            String  msg     = "";
            int     id      = error.getPrimaryError();
            switch (id) {
                case SslError.SSL_NOTYETVALID:
                    msg = "The certificate is not yet valid.";
                    break;
                case SslError.SSL_EXPIRED:
                    msg = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    msg = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_UNTRUSTED:
                    msg = "The certificate authority is not trusted.";
                    break;
            }
            // The reason is placed into a format string resource, using the WebView's own Context.
            msg = view.getContext().getString(UiRes.WebStrings.SSL_ERROR_FORMAT, msg);

            // The request waits for the user's choice: continue calls proceed and cancel calls
            // cancel on the handler.
            AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext());
            dialog.setMessage(msg);
            dialog.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            dialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog alertDialog = dialog.create();
            alertDialog.show();
        }

        // The asset lookup runs in this overload only below Lollipop. From Lollipop on, the
        // request overload does the lookup, so a request is not looked up twice.
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                response = GameAssetManager.getInstance().interceptRequest(Uri.parse(url));
            }
            if (response != null) {
                return response;
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Both overloads return true when the URL went out as an intent; otherwise the
            // delegate decides.
            if (shouldOverrideUrl(view, request.getUrl().toString())) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (shouldOverrideUrl(view, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // A non-null response from GameAssetManager answers the request locally; null leaves
            // it to the delegate or the network.
            WebResourceResponse response = GameAssetManager.getInstance().interceptWebRequest(request);
            if (response != null) {
                return response;
            }
            return super.shouldInterceptRequest(view, request);
        }


        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This callback also fires for subresources, so only a main-frame failure sets the
            // flag. It neither blanks the page nor shows the overlay; onPageFinished does that
            // when it sees loadFailed.
            if (request.isForMainFrame()) {
                loadFailed = true;
            }
            super.onReceivedError(view, request, error);
        }
    };

    /**
     * Only logs the URL; no download is started here.
     */
    private DownloadListener    downloadListener        = new DownloadListener() {
        @Override
        public void onDownloadStart(
                String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Logger2.debug(TAG, "downloadUrl: " + url);
        }
    };

    /**
     * When offline it only shows a toast and leaves the overlay up. When online it blanks the page
     * and calls reload.
     */
    private View.OnClickListener retryClickListener     = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!NetworkUtils2.isNetworkAvailable(getContext())) {
                ToastUtil2.showDefault(getContext());
                return;
            }
            clearPageContent();
            reload();
        }
    };

    /**
     * Every constructor calls initViews after super, so the inner view and overlay exist once
     * construction returns.
     */
    public CustomWebView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Destroys the parked view and removes it from its parent, swallowing any exception.
     * staleWebView is cleared whatever happens, so a second call does nothing.
     */
    private void destroyWebView() {
        if (this.staleWebView != null) {
            try {
                Logger2.warn(TAG, "Destroy WebView; " + this.staleWebView);
                this.staleWebView.destroy();
                ViewParent  parent  = this.staleWebView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(this.staleWebView);
                }
            } catch (Throwable e) {
                // Not much we can do if webView cannot be destroyed, let it go.
            }
            this.staleWebView = null;
        }
    }

    /**
     * Errors from the crash reporter are printed and ignored, so a progress callback never throws.
     */
    private void setJavascriptCrashMonitor(WebView webView) {
        if (!isScriptCrashReportEnabled()) {
            return;
        }
        try {
            CrashReport.setJavascriptMonitor(webView, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the current document by script so the old content is not left visible; does nothing
     * when canRunScript is false.
     */
    private void clearPageContent() {
        if (canRunScript()) {
            evaluateScript("document.body.innerHTML=\"\";", null);
        }
    }

    /**
     * No-op when the overlay is missing or not currently visible.
     */
    private void hideErrorView() {
        if (this.errorView == null) {
            return;
        }
        if (this.errorView.getVisibility() != View.VISIBLE) {
            return;
        }
        this.errorView.setVisibility(View.GONE);
    }

    /**
     * Inflates the layout into this view, then takes the overlay and the inner view, stored in the
     * inherited webView field, and configures the inner view.
     */
    private void initViews(Context context) {
        LayoutInflater  inflater    = LayoutInflater.from(context);
        View view = inflater.inflate(Res.Layout.LAYOUT_WEB_VIEW, this, true);

        this.errorView  = view.findViewById(Res.Id.ERROR_VIEW);
        this.webView    = view.findViewById(Res.Id.WEB_VIEW);

        configureWebView(this.webView);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void configureWebView(WebView webView) {
        // Content debugging is first switched off, then switched back on if the app is built
        // debuggable or the platform info reports debug mode. The last check runs on every
        // release, so debug mode wins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
            if (0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        if (GameCoreModule.getInstance().getPlatformInfo().isDebug()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // In the layout editor, the rest of the setup is skipped: cookies, settings, clients and
        // script bridges.
        if (isInEditMode()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        CookieManager.getInstance().setAcceptCookie(true);

        WebSettings webSettings = webView.getSettings();
        // The default agent is rebuilt by buildUserAgent before being set back.
        String  userAgent   = webSettings.getUserAgentString();
        webSettings.setUserAgentString(buildUserAgent(userAgent));

        // Script, DOM storage and database storage are on, and file and content URLs can be read,
        // also by pages loaded from file URLs.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowContentAccess(true);

        // Database files go into the app-private directory named database under the application
        // context.
        File databasePath = getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE);
        webSettings.setDatabasePath(databasePath.getPath());

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(false);

        webSettings.setAppCacheEnabled(true);
        // The app cache path is the application's cache directory.
        webSettings.setAppCachePath(getContext().getApplicationContext().getCacheDir().getPath());

        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSupportZoom(false);

        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);

        // Lets media start playing without a user tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        webView.getSettings().setUseWideViewPort(true);

        // The wrappers are installed here with no delegate yet; caller clients are attached later
        // as delegates through setWebChromeClient and setWebViewClient.
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);

        initJsBridge(webView);

        webView.setDownloadListener(downloadListener);

        Logger2.warn(TAG, "Create WebView; " + webView);
    }

    /**
     * Returns true only when the inner view navigated back, so the caller can handle back itself
     * otherwise.
     */
    public boolean goBackIfPossible() {
        if (this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Registers three JavaScript interfaces on the given view, each under the name its owner
     * reports: the bridge's own interface, its WebView bridge interface and a JsBridge built
     * around the view. Called from configureWebView during construction.
     */
    public void initJsBridge(WebView webView) {
        jsBridge = new WebViewJsBridge(getContext(), this);
        jsBridge.setClient(XLAuthClientManager.getInstance().getQueue());
        webView.addJavascriptInterface(jsBridge.getJsInterface(), jsBridge.getJsInterfaceName());
        webView.addJavascriptInterface(jsBridge.getWebViewJsBridgeInterface(), jsBridge.getBridgeName());

        jsBridge.setWebViewBridge(new JsBridge(webView));
        webView.addJavascriptInterface(jsBridge.getWebViewBridge().getJsInterface(), jsBridge.getWebViewBridge().getBridgeName());
    }

    public void reloadPage() {
        if (this.webView != null) {
            this.webView.reload();
        }
    }

    /**
     * Removes only the interface registered under getBridgeName; the other two stay registered.
     */
    public void removeJsBridge() {
        if (jsBridge != null && webView != null) {
            webView.removeJavascriptInterface(jsBridge.getBridgeName());
        }
    }

    public void requestWebFocus() {
        if (this.webView != null) {
            this.webView.requestFocus();
        }
    }

    /**
     * Shows the overlay at once and removes any pending hide, so a scheduled hide cannot take it
     * down. Setting a click listener makes the overlay clickable, so taps on it are consumed
     * rather than reaching the page. Offline, it shows the no-network state with a retry button.
     * Online, it shows the generic error icon and text with the same retry listener.
     */
    public void updateErrorView() {
        if (this.errorView == null) {
            return;
        }

        this.errorView.setOnClickListener(v -> {});
        this.errorView.setBackgroundResource(Res.Drawable.BACKGROUND_ERROR);
        if (handler.hasMessages(MSG_HIDE_ERROR_VIEW)) {
            handler.removeMessages(MSG_HIDE_ERROR_VIEW);
        }
        if (!NetworkUtils2.isNetworkAvailable(getContext())) {
            this.errorView.setVisibility(View.VISIBLE);
            this.errorView.setDarkMode(true);
            this.errorView.showNoNetwork();
            this.errorView.setActionButtonVisibility(View.VISIBLE);
            this.errorView.setActionButtonListener(this.retryClickListener);
            return;
        }

        this.errorView.setBlankViewType(ErrorBlankView.TYPE_ERROR);
        this.errorView.setBlankContent(Res.Drawable.ERROR_ICON, Res.StringIds.NETWORK_ERROR_TEXT, 0);
        this.errorView.setVisibility(View.VISIBLE);
        this.errorView.setActionButtonListener(this.retryClickListener);
        this.errorView.setDarkMode(true);
    }

    @Override
    public void loadUrl(String url) {
        if (url.startsWith("javascript:")) {
            super.loadUrl(url);
        } else {
            loadFailed = false;
            scheduleHideErrorView();
            if (url.startsWith("file:///android_asset/")) {
                url = GameAssetManager.getInstance().rewriteUri(Uri.parse(url)).toString();
            }
            super.loadUrl(url);
        }
    }

    public JsBridge getDSBridge() {
        // Null after destroy or if the bridge was never created.
        if (this.jsBridge == null) {
            return null;
        }
        return this.jsBridge.getWebViewBridge();
    }

    public WebViewJsBridge getJsBridge() {
        return this.jsBridge;
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        // Returns the caller's delegate, not the wrapper actually installed on the view.
        return this.chromeClient.getDelegate();
    }

    @Override
    public WebViewClient getWebViewClient() {
        return this.webViewClient.getDelegate();
    }

    @Override
    public void onDetachedFromWindow() {
        // The parked view is destroyed when this view leaves the window, before the base class
        // handles the detach.
        destroyWebView();
        super.onDetachedFromWindow();
    }

    @Override
    public void destroy() {
        // Releases the bridge, stops loading and moves the inner view into staleWebView, removing
        // two script interfaces before webView is nulled. Afterwards, methods that check webView
        // do nothing.
        if (this.jsBridge != null) {
            this.jsBridge.release();
            this.jsBridge = null;
        }
        if (this.webView != null) {
            this.webView.stopLoading();

            this.staleWebView = this.webView;
            this.staleWebView.removeJavascriptInterface(WebViewJsBridge.bridgeName);
            this.webView.removeJavascriptInterface("XLJSWebViewBridge");
            this.webView = null;

            // Let's remove the removed webview later
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After 500 ms, the parked view is destroyed only if this view is still
                    // attached (KitKat and newer). If it was detached, onDetachedFromWindow has
                    // already called destroyWebView.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isAttachedToWindow()) {
                        return;
                    }
                    destroyWebView();
                }
            }, 500L);
        }
        super.destroy();
    }

    public void setOnScrollChangedListener(WebViewEx.OnScrollChangedListener listener) {
        // Takes effect only when the inner view is a WebViewEx; otherwise the listener is dropped.
        if (this.webView instanceof WebViewEx) {
            ((WebViewEx) this.webView).setOnScrollChangedListener(listener);
        }
    }

    public void setScriptCrashReport(boolean enable) {
        // Read on the next progress callback.
        this.scriptCrashReportEnabled = enable;
    }

    public void setSupportFullScreenVideo(boolean flag) {
        // Switches the installed chrome client between the plain forwarding wrapper and
        // FullScreenChromeClient, carrying the caller's delegate across. Does nothing if the
        // requested kind is already installed or the inner view is gone. For example, enabling
        // with delegate D installs a FullScreenChromeClient that forwards to D; disabling later
        // installs a new ForwardingChromeClient that forwards to D.
        if (this.webView == null) {
            return;
        }
        if (flag) {
            if (!(this.chromeClient instanceof FullScreenChromeClient)) {
                FullScreenChromeClient  client  = new FullScreenChromeClient();
                client.setDelegate(this.chromeClient.getDelegate());

                this.chromeClient   = client;
                this.webView.setWebChromeClient(client);
            }
        } else {
            if (this.chromeClient instanceof FullScreenChromeClient) {
                ForwardingChromeClient  client  = new ForwardingChromeClient();
                client.setDelegate(this.chromeClient.getDelegate());

                this.chromeClient   = client;
                this.webView.setWebChromeClient(client);
            }
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // The caller's client becomes the wrapper's delegate and the wrapper is what the base
        // class receives, so this class's handling stays in front of it.
        this.chromeClient.setDelegate(client);
        super.setWebChromeClient(this.chromeClient);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        this.webViewClient.setDelegate(client);
        super.setWebViewClient(this.webViewClient);
    }

    // Hides the error view after a short delay unless cancelled.
    public void scheduleHideErrorView() {
        // Removing first means repeated calls restart the 500 ms countdown instead of queueing
        // several hides.
        if (handler.hasMessages(MSG_HIDE_ERROR_VIEW)) {
            handler.removeMessages(MSG_HIDE_ERROR_VIEW);
        }
        handler.sendEmptyMessageDelayed(MSG_HIDE_ERROR_VIEW, 500L);
    }

    public boolean isScriptCrashReportEnabled() {
        return this.scriptCrashReportEnabled;
    }

    public boolean isFullScreenVideoEnabled() {
        // True exactly while setSupportFullScreenVideo(true) is in effect.
        return this.chromeClient instanceof FullScreenChromeClient;
    }

    public static String buildUserAgent(String defaultUserAgent) {
        // Every Version/4.0 token is removed, then a space and the trimmed string that LinkOpener
        // builds for custom are appended. For example, "Mozilla/5.0 (Linux) Version/4.0 Chrome/x"
        // becomes "Mozilla/5.0 (Linux)  Chrome/x" plus a space and the parameters. The removed
        // token leaves its surrounding spaces, giving a double space.
        defaultUserAgent    = defaultUserAgent.replace("Version/4.0", "");

        LinkOpener.UrlBuilder  builder = LinkOpener.buildParams("custom");
        String      param   = builder.build().toString();
        param   = param.trim();

        StringBuilder   sb  = new StringBuilder();
        sb.append(defaultUserAgent)
                .append(" ")
                .append(param);
        return sb.toString();
    }

    /**
     * Forwards custom-view show and hide calls to the delegate when one is set, so the caller's
     * client can present full-screen video, and falls back to the default behavior otherwise. It
     * also applies the crash monitor on each progress step, like the original wrapper. Its private
     * constructor means only the enclosing class creates it.
     */
    public class FullScreenChromeClient extends ForwardingChromeClient {

        private FullScreenChromeClient() {
        }

        @Override
        public void onHideCustomView() {
            // The delegate is read once into a local, so the null check and the call use the same
            // value.
            WebChromeClient delegate    = this.delegate;
            if (delegate != null) {
                delegate.onHideCustomView();
            } else {
                super.onHideCustomView();
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            setJavascriptCrashMonitor(view);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            WebChromeClient delegate    = this.delegate;
            if (delegate != null) {
                delegate.onShowCustomView(view, callback);
            } else {
                super.onShowCustomView(view, callback);
            }
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {

            WebChromeClient delegate    = this.delegate;
            if (delegate != null) {
                delegate.onShowCustomView(view, requestedOrientation, callback);
            } else {
                super.onShowCustomView(view, requestedOrientation, callback);
            }
        }
    }
}
