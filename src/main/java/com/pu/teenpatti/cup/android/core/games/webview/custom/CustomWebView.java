/*
 * Wraps a WebView and an error overlay, both inflated from a layout, and installs wrapper web and
 * chrome clients that pass events on to delegates the caller supplies while tracking load state. A
 * page start or an explicit load clears the failure flag and queues a delayed hide of the overlay
 * as a Handler message. A main-frame error sets the flag, so the page-finished callback shows the
 * overlay instead of hiding it. A JavaScript bridge is attached during configuration and released
 * on destroy; destroy also moves the inner WebView into a retired slot, which is torn down after a
 * delay or on detach.
 */
package com.pu.teenpatti.cup.android.core.games.webview.custom;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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

import config.ConfigProvider;

import settings.NetworkSettingsOpener;

import com.pu.teenpatti.cup.android.xlbasic.XLAuthClientManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.dallerel.library.webview.res.WebViewStrings;
import com.xl.basic.web.webview.core.WebViewEx;
import com.xl.basic.xlui.widget.ErrorBlankView;

import jsbridge.JsBridge;

import app.log.Logger2;

import network.NetworkChecker;

import java.net.URISyntaxException;

import codec.StringDecoder;

import dsbridge.WebViewAdapter;

import app.ResourceIds;
import app.ResultDispatcher;

import webbase.BaseChromeClient;
import webbase.BaseWebView;
import webbase.BaseWebViewClient;

public class CustomWebView extends BaseWebView {
    public static final String TAG = StringDecoder.decode("", "");
    public static final int MSG_HIDE_ERROR_VIEW = 2;
    /**
     * Holds the WebView that destroy took out of service until destroyRetiredWebView frees it;
     * while it is set, webView is null.
     */
    public WebView retiredWebView;
    public JsBridge jsBridge;
    @Nullable
    public ErrorBlankView errorView;
    /**
     * Installed as the WebView's client once and kept there; setWebViewClient only swaps its
     * delegate, so load tracking and URL routing stay active whatever client a caller sets.
     */
    public BaseWebViewClient webViewClientWrapper = new BaseWebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Clearing hasLoadFailed here stops an error from the previous load from showing the
            // overlay for this page; the queued hide fires after 500 ms unless showErrorView
            // cancels it first.
            setPageLoaded(false);
            hasLoadFailed = false;
            super.onPageStarted(view, url, favicon);
            Logger2.info(StringDecoder.decode("", ""), StringDecoder.decode("", "") + url);
            scheduleErrorViewHide();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger2.info(StringDecoder.decode("", ""), StringDecoder.decode("", "") + url);
            setPageLoaded(true);
            // The overlay is hidden only when the network is up, the URL differs (ignoring case)
            // from the decoded sentinel, and no error was recorded since the page started; any
            // other case shows it.
            if (NetworkChecker.isNetworkAvailable(CustomWebView.this.getContext()) && !StringDecoder.decode("", "").equalsIgnoreCase(url) && !hasLoadFailed) {
                scheduleErrorViewHide();
            } else {
                showErrorView();
            }

            super.onPageFinished(view, url);
            notifyPageLoaded();
        }

        @Override
        @RequiresApi(api = 21)
        @Nullable
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        @Nullable
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        @RequiresApi(api = 23)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only main-frame failures count, so a failed image or script still lets the page hide
            // the overlay; this overload never shows the overlay itself and leaves that to
            // onPageFinished reading the flag.
            if (request.isForMainFrame()) {
                hasLoadFailed = true;
            }

            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // In this overload every error sets the flag, notifies the page script and shows the
            // overlay at once.
            hasLoadFailed = true;
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger2.info(StringDecoder.decode("", ""), StringDecoder.decode("", "") + errorCode + StringDecoder.decode("", "") + failingUrl);
            notifyPageReady();
            showErrorView();
        }

        @Override
        @RequiresApi(api = 24)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Both overloads send the URL through handleUrlOverride; returning true stops the
            // WebView from loading it.
            if (this.handleUrlOverride(view, request.getUrl().toString())) {
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, request);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (this.handleUrlOverride(view, url)) {
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        public final boolean handleUrlOverride(WebView view, String url) {
            if (this.shouldOpenExternal(view, url)) {
                return true;
            } else {
                return false;
            }
        }

        // URLs starting with any of the four decoded prefixes (compared in lowercase) return false
        // and load in the WebView; any other URL is parsed as an intent URI and handed to another
        // app.
        public final boolean shouldOpenExternal(WebView view, String url) {
            String lowercase = url.toLowerCase();
            if (lowercase.startsWith(StringDecoder.decode("", "")) || lowercase.startsWith(StringDecoder.decode("", "")) || lowercase.startsWith(StringDecoder.decode("", "")) || lowercase.startsWith(StringDecoder.decode("", ""))) {
                return false;
            } else {
                try {
                    // On API 22 and above, android-app URIs are accepted as well as intent URIs.
                    Intent intent = Intent.parseUri(url, Build.VERSION.SDK_INT >= 22 ? Intent.URI_INTENT_SCHEME | Intent.URI_ANDROID_APP_SCHEME : Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Adding BROWSABLE and clearing the component and selector means the target is
                    // resolved only through intent filters, never through an explicit component
                    // named in the URL.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    CustomWebView.this.getContext().startActivity(intent);
                    return true;
                } catch (URISyntaxException e) {
                    Logger2.warn(StringDecoder.decode("", ""), StringDecoder.decode("", "") + e.getLocalizedMessage());
                    return false;
                } catch (ActivityNotFoundException e) {
                    Logger2.warn(StringDecoder.decode("", ""), StringDecoder.decode("", "") + e.getLocalizedMessage());
                    return true;
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The decision is passed to a user dialog; the handler stays pending until one of its
            // buttons is pressed.
            showSslErrorDialog(view, handler, error);
        }
    };
    /**
     * Only logs the URL; no download is started.
     */
    public DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Logger2.info(StringDecoder.decode("", ""), StringDecoder.decode("", "") + url);
        }
    };
    /**
     * Shared by the client callbacks and loadUrl; set by errors, cleared on page start and on
     * non-prefixed loads.
     */
    public boolean hasLoadFailed = false;
    /**
     * Gates setJavascriptCrashMonitor; it starts off and must be enabled through
     * setScriptCrashReport.
     */
    public boolean scriptCrashReport = false;
    public Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Returning true for every message marks each one as handled; only MSG_HIDE_ERROR_VIEW
            // does anything.
            if (msg.what == MSG_HIDE_ERROR_VIEW) {
                hideErrorView();
            }

            return true;
        }
    };
    /**
     * Created without a Looper, so it posts to the looper of the thread that constructs the view,
     * which is where hideErrorView runs.
     */
    public Handler hideHandler = new Handler(messageCallback);

    /**
     * Runs on every progress change, so the monitor is installed again each time; any exception is
     * printed and swallowed.
     */
    private void setJavascriptCrashMonitor(WebView webView) {

        if (!isScriptCrashReport()) {
            return;
        }

        try {
            CrashReport.setJavascriptMonitor(webView, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BaseChromeClient chromeClient = new BaseChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            setJavascriptCrashMonitor(view);
        }
    };

    public boolean isScriptCrashReport() {
        return scriptCrashReport;
    }

    public void setScriptCrashReport(boolean scriptCrashReport) {
        this.scriptCrashReport = scriptCrashReport;
    }

    /**
     * Removes every occurrence of the decoded substring from the stock agent, then appends a space
     * and the trimmed config value. For example, if the substring is absent, "Mozilla/5.0 X" with
     * config " app/1 " gives "Mozilla/5.0 X app/1".
     */
    public static String buildUserAgent(String origin) {
        return origin.replace(StringDecoder.decode("", ""), "") + " " + ConfigProvider.get(StringDecoder.decode("", "")).load().toString().trim();
    }

    public static void showSslErrorDialog(WebView view, SslErrorHandler handler, SslError error) {
        int errorCode = error.getPrimaryError();
        String errorString;
        // Only the four listed primary errors get a label; any other code puts an empty string
        // into the message.
        switch (errorCode) {
            case SslError.SSL_NOTYETVALID:
                errorString = StringDecoder.decode("", "");
                break;
            case SslError.SSL_EXPIRED:
                errorString = StringDecoder.decode("", "");
                break;
            case SslError.SSL_IDMISMATCH:
                errorString = StringDecoder.decode("", "");
                break;
            case SslError.SSL_UNTRUSTED:
                errorString = StringDecoder.decode("", "");
                break;
            default:
                errorString = "";
                break;
        }

        String result = view.getContext().getString(WebViewStrings.sslErrorMessage, errorString);
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setMessage(result);
        builder.setPositiveButton(StringDecoder.decode("", ""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.proceed();
            }
        });
        builder.setNegativeButton(StringDecoder.decode("", ""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                handler.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Returns true when it handled a back navigation, so callers can tell whether the back press
     * was used.
     */
    public boolean goBackIfPossible() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null before initJsBridge runs and after destroy releases the bridge.
     */
    public WebViewAdapter getDSBridge() {
        if (jsBridge == null) {
            return null;
        }

        return jsBridge.getAdapter();
    }

    /**
     * Registers three JavaScript interfaces: native, account, and the adapter's object. The
     * adapter must be set before its object is fetched, and the auth session is read only once,
     * here.
     */
    public void initJsBridge(WebView webView) {
        jsBridge = new JsBridge(getContext(), this);
        jsBridge.setAuthSession(XLAuthClientManager.getInstance().getAuthSession());
        webView.addJavascriptInterface(jsBridge.getNativeObject(), jsBridge.getNativeName());
        webView.addJavascriptInterface(jsBridge.getAccountObject(), jsBridge.getAccountName());
        jsBridge.setAdapter(new WebViewAdapter(webView));
        webView.addJavascriptInterface(jsBridge.getAdapter().getObject(), jsBridge.getAdapter().getName());
    }

    public void reloadPage() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Removes only the account interface; the native and adapter interfaces stay registered.
     */
    public void removeJsBridge() {
        if (jsBridge == null) return;
        if (webView == null) return;
        webView.removeJavascriptInterface(jsBridge.getAccountName());
    }

    public final void destroyRetiredWebView() {
        if (retiredWebView != null) {
            // destroy is called before the view is detached from its parent; any Throwable is
            // swallowed and the field is still cleared, so a second call does nothing.
            try {
                Logger2.debug(TAG, StringDecoder.decode("", "") + retiredWebView);
                retiredWebView.destroy();
                ViewParent parent = retiredWebView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(retiredWebView);
                }

            } catch (Throwable ignored) {
            }

            retiredWebView = null;
        }

    }

    public void requestWebViewFocus() {
        if (webView != null) {
            webView.requestFocus();
        }

    }

    public void showErrorView() {
        if (errorView == null) {
            return;
        }

        // The empty listener makes the overlay clickable, so taps land on it and not on the page
        // underneath.
        errorView.setOnClickListener(view -> {

        });
        errorView.setBackgroundResource(ResourceIds.Drawables.errorBackground);
        // Cancels any pending hide so that a hide queued at page start cannot remove the overlay
        // that is being shown.
        if (hideHandler.hasMessages(MSG_HIDE_ERROR_VIEW)) {
            hideHandler.removeMessages(MSG_HIDE_ERROR_VIEW);
        }

        // 无网络
        if (!NetworkChecker.isNetworkAvailable(getContext())) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setDarkMode(true);
            errorView.showNoNetwork();
            errorView.setActionButtonVisibility(View.VISIBLE);
            errorView.setActionButtonListener(retryClickListener);
            return;
        }

        // 有网络，后台出错
        errorView.setBlankViewType(1);
        errorView.setErrorContent(ResourceIds.Drawables.errorIcon, ResourceIds.Texts.errorMessage, 0);
        errorView.setVisibility(View.VISIBLE);
        errorView.setActionButtonListener(retryClickListener);
        errorView.setDarkMode(true);
    }

    /**
     * URLs with the decoded prefix pass straight through and leave the flag and overlay alone;
     * every other load resets the flag and queues a hide like a page start.
     */
    @Override
    public void loadUrl(String url) {
        if (url.startsWith(StringDecoder.decode("", ""))) {
            super.loadUrl(url);
        } else {
            hasLoadFailed = false;
            scheduleErrorViewHide();
            super.loadUrl(url);
        }
    }

    /**
     * When offline, opens network settings instead of retrying; when online, notifies the page
     * script and then calls retryLoad.
     */
    public View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!NetworkChecker.isNetworkAvailable(getContext())) {
                NetworkSettingsOpener.openSettings(getContext());
            } else {
                notifyPageReady();
                retryLoad();
            }
        }
    };

    /**
     * Every constructor ends in initView, so the layout, webView and errorView exist as soon as
     * construction finishes.
     */
    public CustomWebView(Context context) {
        super(context);
        initView(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Frees the retired view at once; this covers destroy's delayed task, which skips its work
     * once the view is no longer attached.
     */
    @Override
    public void onDetachedFromWindow() {
        destroyRetiredWebView();
        super.onDetachedFromWindow();
    }

    @Override
    public void destroy() {
        // The bridge is released and cleared first, so getDSBridge and removeJsBridge become
        // no-ops afterwards.
        if (jsBridge != null) {
            jsBridge.release();
            jsBridge = null;
        }

        if (webView != null) {
            webView.stopLoading();
            // Moving the view into the retired slot and nulling webView turns the null-guarded
            // methods into no-ops while the old view waits 500 ms for teardown.
            retiredWebView = webView;
            retiredWebView.removeJavascriptInterface(JsBridge.INTERFACE_NAME);
            retiredWebView.removeJavascriptInterface(StringDecoder.decode("", ""));
            webView = null;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAttachedToWindow()) {
                        return;
                    }

                    destroyRetiredWebView();
                }
            }, 500L);
        }

        super.destroy();
    }

    public JsBridge getJsBridge() {
        return jsBridge;
    }

    /**
     * Has no effect unless the inner view is a WebViewEx.
     */
    public void setOnScrollChangedListener(WebViewEx.OnScrollChangedListener listener) {
        if (webView instanceof WebViewEx) {
            ((WebViewEx) webView).setOnScrollChangedListener(listener);
        }
    }

    public boolean isFullScreenVideoSupported() {
        return chromeClient instanceof FullscreenChromeClient;
    }

    /**
     * Swaps the chrome client between the plain and fullscreen kinds and keeps the same delegate;
     * it does nothing when there is no webView or the requested mode is already active.
     */
    public void setSupportFullScreenVideo(boolean full) {
        if (webView == null) {
            return;
        }

        if (full) {
            if (chromeClient instanceof FullscreenChromeClient) {
                return;
            }

            BaseChromeClient newClient = new FullscreenChromeClient();
            newClient.setDelegate(chromeClient.getDelegate());
            chromeClient = newClient;
            webView.setWebChromeClient(newClient);
        } else if (chromeClient instanceof FullscreenChromeClient) {
            BaseChromeClient newClient = new BaseChromeClient();
            newClient.setDelegate(chromeClient.getDelegate());
            chromeClient = newClient;
            webView.setWebChromeClient(newClient);
        }
    }

    /**
     * Returns the caller's delegate, not the wrapper that is actually installed.
     */
    @Override
    public WebChromeClient getWebChromeClient() {
        return chromeClient.getDelegate();
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        chromeClient.setDelegate(client);
        super.setWebChromeClient(chromeClient);
    }

    @Override
    public WebViewClient getWebViewClient() {
        return webViewClientWrapper.getDelegate();
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        webViewClientWrapper.setDelegate(client);
        super.setWebViewClient(webViewClientWrapper);
    }


    /**
     * Calls the decoded script function only once isReady reports true.
     */
    public final void notifyPageReady() {
        if (isReady()) {
            callJs(StringDecoder.decode("", ""), null);
        }

    }

    /**
     * Removing any pending hide keeps at most one in the queue and restarts the 500 ms timer; for
     * example, a start at 0 ms and a finish at 300 ms move the hide to 800 ms.
     */
    public void scheduleErrorViewHide() {
        if (hideHandler.hasMessages(MSG_HIDE_ERROR_VIEW)) {
            hideHandler.removeMessages(MSG_HIDE_ERROR_VIEW);
        }

        hideHandler.sendEmptyMessageDelayed(MSG_HIDE_ERROR_VIEW, 500L);
    }

    public final void hideErrorView() {
        if (errorView == null) return;
        if (errorView.getVisibility() != View.VISIBLE) return;
        errorView.setVisibility(View.GONE);
    }

    /**
     * Inflating with attachToRoot true adds the layout to this view, so the lookups search its
     * children.
     */
    public final void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(ResourceIds.Layouts.webViewLayout, this, true);
        this.errorView = view.findViewById(ResourceIds.Ids.errorBlankView);
        this.webView = view.findViewById(ResourceIds.Ids.webView);
        configureWebView(webView);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public final void configureWebView(WebView wv) {
        // Debugging is first turned off when either pair of decoded strings matches; the two
        // checks below run later and can turn it back on.
        if (StringDecoder.decode("", "").equals(StringDecoder.decode("", "")) || StringDecoder.decode("", "").equals(StringDecoder.decode("", ""))) {
            WebView.setWebContentsDebuggingEnabled(false);
        }

        // Bit 2 is ApplicationInfo.FLAG_DEBUGGABLE, so debuggable builds always allow WebView
        // debugging.
        if ((getContext().getApplicationInfo().flags & 2) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        if (ResultDispatcher.getInstance().getConfig().isDebugEnabled()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // In the layout editor only the debugging flags are set; cookies, settings, clients and
        // the bridge are skipped.
        if (isInEditMode()) {
            return;
        }

        CookieManager.getInstance().setAcceptThirdPartyCookies(wv, true);
        CookieManager.getInstance().setAcceptCookie(true);
        WebSettings webSettings = wv.getSettings();
        String userAgent = webSettings.getUserAgentString();
        userAgent = buildUserAgent(userAgent);
        webSettings.setUserAgentString(userAgent);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowContentAccess(true);
        // Mode 0 is MODE_PRIVATE for the app directory that holds the database files.
        webSettings.setDatabasePath(getContext().getApplicationContext().getDir(StringDecoder.decode("", ""), 0).getPath());
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(getContext().getApplicationContext().getCacheDir().getPath());
        webSettings.setDefaultTextEncodingName(StringDecoder.decode("", ""));
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        wv.getSettings().setUseWideViewPort(true);
        // These calls go to the WebView directly, not to this class's overrides, so the wrappers
        // are installed with no delegate until a caller sets one.
        wv.setWebChromeClient(this.chromeClient);
        wv.setWebViewClient(this.webViewClientWrapper);
        // The bridge is attached before any page loads, so scripts on the first page can reach it.
        initJsBridge(wv);
        wv.setDownloadListener(this.downloadListener);
        Logger2.debug(TAG, StringDecoder.decode("", "") + wv);
    }

    /**
     * Passes fullscreen custom-view events to the delegate when one is set, and otherwise to the
     * base behaviour; the delegate field is inherited from BaseChromeClient.
     */
    public class FullscreenChromeClient extends BaseChromeClient {
        public FullscreenChromeClient() {
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (this.delegate != null) {
                this.delegate.onShowCustomView(view, callback);
            } else {
                super.onShowCustomView(view, callback);
            }

        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            if (this.delegate != null) {
                this.delegate.onShowCustomView(view, requestedOrientation, callback);
            } else {
                super.onShowCustomView(view, requestedOrientation, callback);
            }

        }

        @Override
        public void onHideCustomView() {
            if (this.delegate != null) {
                this.delegate.onHideCustomView();
            } else {
                super.onHideCustomView();
            }

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Repeats the default client's crash-monitor hook, since switching chromeClient to
            // this class replaces the anonymous override.
            super.onProgressChanged(view, newProgress);
            setJavascriptCrashMonitor(view);
        }
    }
}
