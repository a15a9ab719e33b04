/*
 * Hosts a DWebView inside a Fragment. It loads the URL read from the arguments, shows a progress
 * bar, an error view and page titles, and answers file-chooser, download and back-press requests.
 * The two client objects are either taken from WebConfig or built inline here. They reach the
 * fragment's private state through the public static forwarding helpers, which each pass straight
 * to a private instance method. Shared state is the hasError and pageLoading flags, a title cache
 * keyed by URL without its query, the pending upload callbacks and the jsBackPending flag. Call
 * order matters: onAttach sets activity and host, onCreate reads the arguments, and onViewCreated
 * builds the web view, loads the URL and applies the title. Nearly every instance method does
 * nothing when isSafe() is false.
 */
package app.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import wendu.dsbridge.DWebView;

/**
 * Implements BackPressListener so the script bridge can call enableJsBackPress; the hosting
 * activity is expected to route its back key to onBackPressed.
 */
public class WebFragment extends Fragment implements JsBridgeHandler.BackPressListener {
    /**
     * Passed to startActivityForResult by openImagePicker and matched in onActivityResult; results
     * with other codes only reach jsBridge.
     */
    public static final int fileChooserRequestCode = 100;
    private static final String TAG = "WebFragment";
    /**
     * The same name is used to ask the page whether it has the handler (hasJavascriptMethod) and
     * to call it (callHandler).
     */
    private static final String onBackPressedMethod = "onBackPressed";
    /**
     * Assigned in onAttach only when the context is an AppCompatActivity; isSafe() is false while
     * it is null, so most methods do nothing in that case.
     */
    public AppCompatActivity activity;
    /**
     * hasError is set by the network, HTTP and SSL error paths and cleared on page start.
     * pageLoading is false from page start and true after page finish or after an offline error is
     * shown. It gates the retry button and the script back-handler probe.
     */
    private boolean showProgressBar, hasError, pageLoading;
    private ProgressBar progressBar;
    private String url, title;
    private DWebView webView;
    private View errorView;
    /**
     * Pending chooser callbacks. Only one of them is expected to be set at a time, and
     * onActivityResult answers it once and then clears it.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageArray;
    private JsBridgeHandler jsBridge;
    /**
     * Reset to false on every probe. It becomes true when the page reports an onBackPressed
     * handler or calls enableJsBackPress. onBackPressed reads it to choose between script and
     * history.
     */
    private AtomicBoolean jsBackPending = new AtomicBoolean(false);
    private HashMap<String, String> titleCache = new HashMap<>();

    /**
     * Chosen when the fragment is constructed: the client from WebConfig when it is non-null,
     * otherwise this inline one. WebConfig must be configured before any WebFragment is created.
     */
    private WebChromeClient chromeClient = WebConfig.getInstance().getChromeClient() != null ? WebConfig.getInstance().getChromeClient() : new FileChooserChromeClient() {
        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Popup windows get a throwaway WebView that is never added to the layout. It exists
            // only to catch the popup's first navigation, which is then either handled externally
            // (and this fragment steps back in history) or loaded in the fragment's own web view.
            WebView newWebView = new WebView(view.getContext());
            newWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (shouldHandleUrl(WebFragment.this, url, true)) {
                        tryGoBack(WebFragment.this);
                    } else {
                        loadUrlProxy(WebFragment.this, url);
                    }
                    // Always consumes the navigation, so the throwaway view never loads anything
                    // itself.
                    return true;
                }
            });
            // The new view must be put on the transport before sendToTarget; the WebView reads it
            // when the message is delivered.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // With the bar enabled it stays visible until progress reaches 100. For example, 42
            // shows the bar at 42 and 100 hides it. With the bar disabled it is reset to 0 and
            // kept hidden.
            if (getShowProgressBar(WebFragment.this)) {
                getProgressBar(WebFragment.this).setVisibility(newProgress != 100 ? View.VISIBLE : View.GONE);
                getProgressBar(WebFragment.this).setProgress(newProgress);
            } else {
                getProgressBar(WebFragment.this).setProgress(0);
                getProgressBar(WebFragment.this).setVisibility(View.GONE);
            }
            // Every progress tick re-applies the cached title for the current URL, so the host's
            // title follows in-page navigation.
            refreshTitle(WebFragment.this);
        }

        @Override
        public void onReceivedTitle(WebView view, String newTitle) {
            // The blank placeholder title is never cached. Any other value, including an empty
            // one, goes to cacheTitle, which keeps an existing non-empty title when the new one is
            // empty.
            if (!TextUtils.equals(getString(AppResources.StringIds.blankTitle), newTitle)) {
                saveTitle(WebFragment.this, newTitle);
            }
            // Empty or blank titles fall back to the cache. Otherwise, in the error state a title
            // that is itself a URL becomes the error title; in the normal state a URL-like title
            // is sent to the host as null.
            if (TextUtils.isEmpty(newTitle) || TextUtils.equals(getString(AppResources.StringIds.blankTitle), newTitle)) {
                refreshTitle(WebFragment.this);
            } else {
                if (hasError(WebFragment.this)) {
                    notifyTitle(WebFragment.this, TextUtils.isEmpty(newTitle) || URLUtil.isValidUrl(newTitle) ? getString(AppResources.StringIds.errorTitle) : newTitle);
                } else {
                    notifyTitle(WebFragment.this, URLUtil.isValidUrl(newTitle) ? null : newTitle);
                }
            }
        }

        @TargetApi(21)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            // Stores the array callback and returns true, meaning it will be answered later in
            // onActivityResult. The chooser parameters are not read, and an image picker is always
            // opened.
            setUploadMessageArray(WebFragment.this, valueCallback);
            launchImagePicker(WebFragment.this);
            return true;
        }

        @Override
        public void oneOpenFileChooser(ValueCallback uploadMsg, String acceptType) {
            // Routes to the three-argument openFileChooser overload, which stores a single-value
            // callback.
            openFileChooser(uploadMsg, acceptType, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "image/*");
        }


        @Override
        public void oneOpenFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // This three-argument variant stores the single-Uri callback directly, like
            // openFileChooser below.
            setUploadMessage(WebFragment.this, uploadMsg);
            launchImagePicker(WebFragment.this);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooser(uploadMsg, acceptType, "");
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // Keeps the single-value callback for onActivityResult; acceptType and capture do not
            // change which picker is launched.
            setUploadMessage(WebFragment.this, uploadMsg);
            launchImagePicker(WebFragment.this);
        }
    };

    /**
     * Selected the same way as chromeClient: WebConfig's client wins when it is non-null.
     */
    private WebViewClient webViewClient = WebConfig.getInstance().getWebViewClient() != null ? WebConfig.getInstance().getWebViewClient() : new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Pages whose URL is handled outside the web view skip the finish handling, but the
            // title is still refreshed.
            if (!shouldHandleUrl(WebFragment.this, url, false)) {
                notifyPageFinished(WebFragment.this, url);
            }
            refreshTitle(WebFragment.this);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Called with checkScheme true, so this check may itself launch an activity for the
            // URL. The web view is hidden when that happens.
            if (shouldHandleUrl(WebFragment.this, url, true)) {
                view.setVisibility(View.GONE);
            } else {
                notifyPageStarted(WebFragment.this, url);
            }
            refreshTitle(WebFragment.this);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Errors for URLs handled externally are ignored, so they never show the error view.
            if (!shouldHandleUrl(WebFragment.this, failingUrl, false)) {
                onErrorReceived(WebFragment.this, errorCode, description, failingUrl);
            }
            refreshTitle(WebFragment.this);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // On API 21 and above in debug mode, an HTTP error whose reason phrase contains any
            // entry of getBlockedTools is dropped. For example, the entry "abc" matches the phrase
            // "xabcx". Only the title is refreshed in that case.
            if (Build.VERSION.SDK_INT >= 21) {
                if (WebConfig.getInstance().isDebug()) {
                    if (matchesAny(WebFragment.this, WebConfig.getInstance().getBlockedTools(), errorResponse.getReasonPhrase())) {
                        refreshTitle(WebFragment.this);
                        return;
                    }
                }
            }
            onHttpErrorReceived(WebFragment.this, request, errorResponse);
            refreshTitle(WebFragment.this);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
            String message = "";
            // Error types not listed here leave the message empty, and it is still formatted into
            // sslErrorMessage.
            switch (sslError.getPrimaryError()) {
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
            }
            message = getString(AppResources.StringIds.sslErrorMessage, message);
            AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
            builder.setMessage(message);
            builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling stops the load first and then shows the SSL error text in the
                    // error view.
                    handler.cancel();
                    notifySslError(WebFragment.this, handler, sslError);
                    refreshTitle(WebFragment.this);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!WebConfig.getInstance().isUrlAllowed(getUrl(WebFragment.this))) {
                getWebView(WebFragment.this).removeJavascriptObject(null);
            }
            // Returns true, so the WebView does not load the URL, when it was handled externally
            // or when its scheme is in getAllSchemes at all, even if no activity could take it.
            if (shouldHandleUrl(WebFragment.this, url, true) || checkSupportedScheme(WebFragment.this, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    /**
     * The Bundle must not be null for normal use: onCreate calls readArguments, which throws when
     * there are no arguments.
     */
    public static WebFragment newInstance(Bundle args) {
        WebFragment fragment = new WebFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * These static forwarders let the anonymous client classes and listeners reach private
     * members; each passes its arguments straight to one instance method.
     */
    public static boolean tryGoBack(WebFragment fragment) {
        return fragment.goBackIfPossible();
    }

    public static void loadUrlProxy(WebFragment fragment, String url) {
        fragment.loadUrlSafely(url);
    }

    public static boolean getShowProgressBar(WebFragment fragment) {
        return fragment.showProgressBar;
    }

    public static ProgressBar getProgressBar(WebFragment fragment) {
        return fragment.progressBar;
    }

    /**
     * Returns the same callback it stores, so a call can be chained.
     */
    public static ValueCallback setUploadMessageArray(WebFragment fragment, ValueCallback uploadMessageArray) {
        fragment.uploadMessageArray = uploadMessageArray;
        return uploadMessageArray;
    }

    public static void saveTitle(WebFragment fragment, String title) {
        fragment.cacheTitle(title);
    }

    public static void refreshTitle(WebFragment fragment) {
        fragment.applyCachedTitle();
    }

    public static void launchImagePicker(WebFragment fragment) {
        fragment.openImagePicker();
    }

    public static ValueCallback setUploadMessage(WebFragment fragment, ValueCallback uploadMessage) {
        fragment.uploadMessage = uploadMessage;
        return uploadMessage;
    }

    public static String getUrl(WebFragment fragment) {
        return fragment.url;
    }

    public static DWebView getWebView(WebFragment fragment) {
        return fragment.webView;
    }

    public static boolean checkSupportedScheme(WebFragment fragment, String url) {
        return fragment.isSupportedScheme(url);
    }

    public static void onErrorReceived(WebFragment fragment, int errorCode, String description, String failingUrl) {
        fragment.showErrorMessage(errorCode, description, failingUrl);
    }

    public static boolean matchesAny(WebFragment fragment, String[] candidates, String target) {
        return fragment.containsAny(candidates, target);
    }

    public static void onHttpErrorReceived(WebFragment fragment, WebResourceRequest request, WebResourceResponse response) {
        fragment.showHttpError(request, response);
    }

    public static void notifyPageStarted(WebFragment fragment, String url) {
        fragment.handlePageStarted(url);
    }

    public static void notifyPageFinished(WebFragment fragment, String url) {
        fragment.handlePageFinished(url);
    }

    public static boolean hasError(WebFragment fragment) {
        return fragment.hasError;
    }

    public static void notifySslError(WebFragment fragment, SslErrorHandler handler, SslError sslError) {
        fragment.showSslError(handler, sslError);
    }

    public static void startDownload(WebFragment fragment, AppCompatActivity activity, String url, String userAgent,
                                     String contentDisposition, String mimeType, long contentLength) {
        fragment.downloadFile(activity, url, userAgent, contentDisposition, mimeType, contentLength);
    }

    public static boolean isPageLoading(WebFragment fragment) {
        return fragment.pageLoading;
    }

    public static void retryLoad(WebFragment fragment) {
        fragment.reloadPage();
    }

    public static void notifyTitle(WebFragment fragment, String title) {
        fragment.notifyHostTitle(title);
    }

    /**
     * With checkScheme true the call may start activities; with false it only reports and notifies
     * through openPage.
     */
    public static boolean shouldHandleUrl(WebFragment fragment, String url, boolean checkScheme) {
        return fragment.handleExternalUrl(url, checkScheme);
    }

    /**
     * Case-sensitive substring test: true when target contains any candidate. It returns false
     * when the fragment is not safe, the target is empty or the array is null.
     */
    private boolean containsAny(String[] candidates, String target) {
        if (!isSafe() || TextUtils.isEmpty(target) || candidates == null) {
            return false;
        }
        for (String candidate : candidates) {
            if (target.contains(candidate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the parsed scheme, ignoring case, with every entry of getAllSchemes. For example,
     * "TEL:123" matches an entry "tel".
     */
    private boolean isSupportedScheme(String targetUrl) {
        if (!isSafe()) {
            return false;
        }
        String[] schemes = WebConfig.getInstance().getAllSchemes();
        if (TextUtils.isEmpty(targetUrl) || schemes == null) {
            return false;
        }
        Uri targetUri = Uri.parse(targetUrl);
        if (targetUri == null) {
            return false;
        }
        for (String scheme : schemes) {
            if (scheme.equalsIgnoreCase(targetUri.getScheme())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whole-value comparison ignoring case, unlike the substring test in containsAny.
     */
    private boolean containsIgnoreCase(String[] candidates, String target) {
        if (candidates == null || target == null) {
            return false;
        }
        for (String candidate : candidates) {
            if (candidate.equalsIgnoreCase(target)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the flag, then asks the finished page, asynchronously, whether it defines
     * onBackPressed. Until the answer arrives, back presses use WebView history.
     */
    private void checkBackPressedHandler() {
        if (!isSafe()) {
            return;
        }
        jsBackPending.set(false);
        if (webView != null && pageLoading) {
            webView.hasJavascriptMethod(onBackPressedMethod, (result) -> setJsBackResult(result));
        }
    }

    /**
     * Finishes the hosting activity only when there was no history to go back to and finishSelf is
     * set. That happens only after the page declined a back press.
     */
    private boolean goBackOrFinish(boolean finishSelf) {
        boolean result = isSafe() && goBackIfPossible();
        if (!result && finishSelf) {
            Activity activity = getActivity();
            if (activity != null && isSafe()) {
                activity.finish();
            }
        }
        return result;
    }

    private void downloadFile(AppCompatActivity activity, String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        if (activity == null) {
            return;
        }
        // The name is derived from the URL, Content-Disposition and MIME type. Any exception in
        // the enqueue path, including IOException from the canonical-path check, is printed and
        // the download is dropped.
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File destFile = new File(downloadDir, fileName);
            // Rejects names that resolve outside Downloads, such as one containing "..", before
            // any request is enqueued.
            if (!isInsideDirectory(downloadDir, destFile)) {
                return;
            }
            Uri destUri = Uri.fromFile(destFile);
            request.setDestinationUri(destUri);
            DownloadManager downloadManager = (DownloadManager) activity.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadManager != null) {
                downloadManager.enqueue(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The separator is appended so that
     * "/x/Download2/f" is not treated as inside "/x/Download".
     */
    private boolean isInsideDirectory(File dir, File file) throws java.io.IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
    }

    private String stripQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int idx = url.indexOf("?");
        if (idx > 0) {
            return url.substring(0, idx);
        }
        return url;
    }

    private boolean goBackIfPossible() {
        if (isSafe() && canWebViewGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * If the error view is showing and a new page has just started (pageLoading is false), both
     * views are hidden and the blank title is sent through chromeClient. handlePageFinished later
     * calls this again with pageLoading true, which shows the web view. In every other case the
     * web view is simply made visible.
     */
    private void showWebView() {
        if (!isSafe() || activity == null) {
            return;
        }
        if (errorView != null && errorView.getVisibility() != View.GONE && !pageLoading) {
            errorView.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            chromeClient.onReceivedTitle(webView, activity.getString(AppResources.StringIds.blankTitle));
        } else {
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null answer leaves the flag at the false set by the probe.
     */
    private void setJsBackResult(Boolean result) {
        if (result != null) {
            jsBackPending.set(result);
        }
    }

    /**
     * A true answer means the page handled the back press. False or null falls back to history, or
     * finishes the activity when there is none.
     */
    private void onJsBackResult(Boolean result) {
        if (!isSafe()) {
            return;
        }
        if (result == null || !result) {
            goBackOrFinish(true);
        }
    }

    private void loadCurrentUrl() {
        if (isSafe()) {
            loadUrlSafely(url);
        }
    }

    /**
     * Network URLs (http/https) load only when connectivity is reported. Otherwise the offline
     * error view is shown, with pageLoading set true so the retry button works. Other schemes load
     * directly without the connectivity check.
     */
    private void loadUrlSafely(String targetUrl) {
        if (isSafe()) {
            if (URLUtil.isNetworkUrl(targetUrl)) {
                if (isNetworkAvailable()) {
                    webView.loadUrl(targetUrl);
                } else {
                    hasError = true;
                    pageLoading = true;
                    showErrorView(getString(AppResources.StringIds.networkUnavailable));
                    checkBackPressedHandler();
                }
            } else {
                webView.loadUrl(targetUrl);
            }
        }
    }

    /**
     * Sets pageLoading first, because showWebView and the back-handler probe both read it.
     */
    private void handlePageFinished(String newUrl) {
        if (!isSafe()) {
            return;
        }
        pageLoading = true;
        // The bridge object is attached or removed per page, according to whether WebConfig allows
        // the URL just loaded.
        if (WebConfig.getInstance().isUrlAllowed(newUrl)) {
            webView.addJavascriptObject(jsBridge, null);
        } else {
            webView.removeJavascriptObject(null);
        }
        // An earlier error is kept. Otherwise a network page that finishes while offline is marked
        // as an error here.
        if (!hasError) {
            hasError = URLUtil.isNetworkUrl(newUrl) && !isNetworkAvailable();
        }
        updateState();
        if (hasError) {
            showErrorView(getString(AppResources.StringIds.networkUnavailable));
        } else {
            showWebView();
        }
        // The page back-handler is probed only after the view state is settled; jsBridge is told
        // last.
        checkBackPressedHandler();
        jsBridge.onPageFinished();
    }

    /**
     * Looks up the cached title by the web view's current URL without its query and does nothing
     * when none is stored. URL-looking titles become the error title in the error state, or null
     * otherwise.
     */
    private void applyCachedTitle() {
        if (!isSafe() || activity == null) {
            return;
        }
        String cached = titleCache.get(stripQuery(webView.getUrl()));
        if (TextUtils.isEmpty(cached)) {
            return;
        }
        if (hasError) {
            cached = TextUtils.isEmpty(cached) || URLUtil.isValidUrl(cached)
                    ? activity.getString(AppResources.StringIds.errorTitle) : cached;
        } else {
            cached = URLUtil.isValidUrl(cached) ? null : cached;
        }
        notifyHostTitle(cached);
    }

    private void handlePageStarted(String newUrl) {
        if (!isSafe()) {
            return;
        }
        // Both flags are reset before showWebView, which reads pageLoading to decide whether to
        // hide the old error view.
        pageLoading = false;
        hasError = false;
        if (WebConfig.getInstance().isUrlAllowed(newUrl)) {
            webView.addJavascriptObject(jsBridge, null);
        } else {
            webView.removeJavascriptObject(null);
        }
        checkSafety();
        showWebView();
        jsBridge.onPageStarted();
    }

    /**
     * A non-empty title always replaces the cached one. An empty title is stored only when nothing
     * non-empty is cached, so cached "Home" survives a later empty title.
     */
    private void cacheTitle(String pageTitle) {
        if (!isSafe() || webView == null) {
            return;
        }
        String urlKey = stripQuery(webView.getUrl());
        String existing = titleCache.get(urlKey);
        if (TextUtils.isEmpty(existing) || !TextUtils.isEmpty(pageTitle)) {
            titleCache.put(urlKey, pageTitle);
        }
    }

    /**
     * Prefers the web view's current URL and falls back to the argument URL. With no current URL
     * it does a fresh load through loadUrlSafely; otherwise it reloads. Offline network URLs take
     * the same error path as loadUrlSafely.
     */
    private void reloadPage() {
        if (!isSafe()) {
            return;
        }
        String current = webView == null ? null : webView.getUrl();
        String target = TextUtils.isEmpty(current) ? url : current;
        if (URLUtil.isNetworkUrl(target)) {
            if (isNetworkAvailable()) {
                if (TextUtils.isEmpty(current)) {
                    loadUrlSafely(target);
                } else {
                    webView.reload();
                }
            } else {
                hasError = true;
                pageLoading = true;
                showErrorView(getString(AppResources.StringIds.networkUnavailable));
                checkBackPressedHandler();
            }
        } else {
            if (TextUtils.isEmpty(current)) {
                loadUrlSafely(target);
            } else {
                webView.reload();
            }
        }
    }

    /**
     * Picks from external images. When no activity can handle the intent, nothing is started.
     */
    private void openImagePicker() {
        if (!isSafe()) {
            return;
        }
        if (activity != null) {
            PackageManager pm = activity.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            if (intent.resolveActivity(pm) != null) {
                startActivityForResult(intent, fileChooserRequestCode);
            }
        }
    }

    private boolean openExternalUri(Uri uri) {
        String host = uri.getHost();
        if (host == null) {
            return ActivityUtils.startDialIntent(getContext(), uri);
        } else {
            return ActivityUtils.dialNumber(getContext(), host);
        }
    }

    /**
     * Returns true when the URL was taken out of the web view. Only schemes listed in
     * getAllSchemes are considered, apart from the plain "tel:" fallback at the end.
     */
    private boolean handleExternalUrl(String targetUrl, boolean checkScheme) {
        if (!isSafe()) {
            return false;
        }
        boolean result = false;
        if (isSupportedScheme(targetUrl)) {
            Uri uri = Uri.parse(targetUrl);
            if (uri == null) {
                return false;
            }
            // Whitelisted and extra schemes become an ACTION_VIEW intent. Whitelisted ones are
            // also restricted to this app's own package.
            if (containsIgnoreCase(WebConfig.getInstance().getWhiteList(), uri.getScheme()) || containsIgnoreCase(WebConfig.getInstance().getExtraSchemes(), uri.getScheme())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (containsIgnoreCase(WebConfig.getInstance().getWhiteList(), uri.getScheme())) {
                    // 若是内部跳转，不暴露出去
                    intent.setPackage(getContext().getPackageName());
                }
                // 增加Activity检查，防止应用抛出异常
                if (activity != null) {
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        // When checkScheme is false nothing is launched, but openPage is still
                        // told and the method returns true if an activity could handle the intent.
                        if (checkScheme) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            startActivity(intent);
                        }
                        WebConfig.getInstance().openPage(activity, targetUrl, uri.getScheme(), true);
                        result = true;
                    } else {
                        WebConfig.getInstance().openPage(activity, targetUrl, uri.getScheme(), false);
                    }
                }
                return result;
            }
            // For schemes listed only in getSchemes, just "tel" is acted on and only when
            // checkScheme is set. Others return false here, although shouldOverrideUrlLoading
            // still blocks them through checkSupportedScheme.
            if (containsIgnoreCase(WebConfig.getInstance().getSchemes(), uri.getScheme())) {
                if (checkScheme && "tel".equalsIgnoreCase(uri.getScheme())) {
                    result = openExternalUri(uri);
                }
                return result;
            }
        } else if (!TextUtils.isEmpty(targetUrl) && checkScheme && targetUrl.startsWith("tel:")) {
            result = ActivityUtils.startDialIntent(getContext(), Uri.parse(targetUrl));
        }
        return result;
    }

    public boolean canWebViewGoBack() {
        return isSafe() && this.webView != null && this.webView.canGoBack();
    }

    /**
     * Runs before the first load in onViewCreated, so both clients and the bridge are in place
     * before any page starts.
     */
    private void initWebView(View view) {
        if (!isSafe()) {
            return;
        }
        // setWebContentsDebuggingEnabled is static, so it affects every WebView in the process,
        // not only this one.
        DWebView.setWebContentsDebuggingEnabled(WebConfig.getInstance().isDebug());
        progressBar = view.findViewById(AppResources.IdIds.progressBar);
        Drawable drawable = WebConfig.getInstance().getIcon();
        if (drawable != null) {
            progressBar.setProgressDrawable(drawable);
        }
        webView = view.findViewById(AppResources.IdIds.webView);
        if (getActivity() != null) {
            // The bridge exists only when an activity is attached at this point. It is attached to
            // the web view only when the initial URL is allowed.
            jsBridge = WebConfig.getInstance().createDWebViewBridge((AppCompatActivity) getActivity(), webView);
        }
        if (WebConfig.getInstance().isUrlAllowed(url)) {
            webView.addJavascriptObject(jsBridge, null);
        }
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, final String userAgent,
                                        final String contentDisposition, final String mimeType,
                                        final long contentLength) {
                // Passes the activity field; downloadFile returns without doing anything when it
                // is null.
                startDownload(WebFragment.this, activity, url, userAgent,
                        contentDisposition, mimeType, contentLength);
            }
        });
        if (activity != null) {
            WebSettings settings = webView.getSettings();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setSupportMultipleWindows(true);
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setAppCachePath(activity.getCacheDir().getPath());
            settings.setAllowFileAccess(true);
            settings.setAppCacheEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setLoadWithOverviewMode(true);
            settings.setTextZoom(100);
            // Applied last, so WebConfig can override any setting made above.
            WebConfig.getInstance().applySettings(settings);
        }
    }

    /**
     * The stub is looked up in the activity's view tree, inflated only once and reused afterwards.
     * The retry listener is reinstalled on every call, and it reloads only when pageLoading is
     * true.
     */
    private void showErrorView(String message) {
        if (!isSafe()) {
            return;
        }
        if (activity != null) {
            ViewStub errorStub = activity.findViewById(AppResources.IdIds.errorStub);
            if (errorView == null && errorStub != null) {
                errorView = errorStub.inflate();
            }
            if (errorView != null) {
                errorView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                ((TextView) errorView.findViewById(AppResources.IdIds.errorMessage)).setText(message);
                errorView.findViewById(AppResources.IdIds.retryButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isPageLoading(WebFragment.this)) {
                            retryLoad(WebFragment.this);
                        }
                    }
                });
            }
        }
    }

    /**
     * The text shown is the description; errorCode and failingUrl do not affect it.
     */
    private void showErrorMessage(int errorCode, String description, String failingUrl) {
        if (!isSafe()) {
            return;
        }
        hasError = true;
        updateState();
        showErrorView(description);
    }

    /**
     * hasError is set first and cleared again when the failing request is not the main page. Host
     * and path are compared, so a failed "/favicon.ico" on the same host is ignored. Below API 21
     * the flag stays set without a view.
     */
    private void showHttpError(WebResourceRequest request, WebResourceResponse response) {
        if (!isSafe()) {
            return;
        }
        hasError = true;
        updateState();
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            Uri current = Uri.parse(webView.getUrl());
            Uri target = request.getUrl();
            boolean eq = TextUtils.equals(current.getHost(), target.getHost()) && TextUtils.equals(current.getPath(), target.getPath());
            if (!eq) {
                hasError = false;
                return;
            }
            // The status text, for example "404 Not Found", is shown only in full-screen mode;
            // otherwise only the flag stays set.
            if (WebConfig.getInstance().isFullScreen()) {
                String text = String.format(Locale.getDefault(), "%d %s", response.getStatusCode(), response.getReasonPhrase());
                showErrorView(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSslError(SslErrorHandler handler, SslError sslError) {
        if (!isSafe()) {
            return;
        }
        hasError = true;
        updateState();
        showErrorView(sslError.toString());
    }

    /**
     * Returns false when there is no activity or no active network.
     */
    public boolean isNetworkAvailable() {
        if (activity != null) {
            ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null ? info.isAvailable() : false;
        }
        return false;
    }

    /**
     * @param title           标题
     * @param url             地址
     * @param showProgressBar 是否显示进度条
     */
    public void loadWithTitle(String title, String url, boolean showProgressBar) {
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
        this.showProgressBar = showProgressBar;
        // this.url is not changed, so reloadPage falls back to the argument URL only while the web
        // view has no URL of its own.
        loadUrlSafely(url);
    }

    /**
     * True only between attach and removal, while the view exists and activity is set. Before
     * onViewCreated and after the view is destroyed it is false.
     */
    public boolean isSafe() {
        return !isRemoving()
                && getActivity() != null
                && !isDetached()
                && isAdded()
                && getView() != null
                && activity != null;
    }

    public void updateState() {
        if (!isSafe()) {
            return;
        }
    }

    public void checkSafety() {
        if (!isSafe()) {
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // On API 21 and above the array callback is answered first. A null intent, such as a
        // cancelled pick, delivers null. Each callback receives at most one value and is then
        // cleared.
        if (requestCode == fileChooserRequestCode && isSafe()) {
            if (uploadMessageArray != null && Build.VERSION.SDK_INT >= 21) {
                if (intent == null) {
                    uploadMessageArray.onReceiveValue(null);
                } else {
                    uploadMessageArray.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                }
                uploadMessageArray = null;
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(intent == null ? null : intent.getData());
                uploadMessage = null;
            } else {
                uploadMessage = null;
                uploadMessageArray = null;
            }
        }
        // The bridge receives every result, whatever its request code and even when the fragment
        // is not safe.
        if (jsBridge != null) {
            jsBridge.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AppCompatActivity) {
            this.activity = (AppCompatActivity) context;
        }
        // Both fields stay null if the context is not of the matching type; titles are then never
        // delivered.
        if (context instanceof TitleBarActions) {
            this.host = (TitleBarActions) context;
        }
    }

    @Override
    public void enableJsBackPress() {
        if (jsBackPending != null) {
            jsBackPending.set(true);
        }
    }

    /**
     * Returns true when the page is asked, and the decision is then made later in onJsBackResult.
     * Otherwise it returns whether history was used, so false lets the host handle the key.
     */
    public boolean onBackPressed() {
        if (jsBackPending.get()) {
            callJs(onBackPressedMethod, (Boolean result) -> onJsBackResult(result));
            return true;
        } else {
            return goBackOrFinish(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // Arguments are read here so url and title exist before onViewCreated loads them.
        readArguments();
    }

    /**
     * Nothing is called when the web view is gone, for example after onDestroy; the result is
     * handed to the callback as type T without checking.
     */
    public <T> void callJs(String method, Consumer<T> callback) {
        if (webView != null) {
            webView.callHandler(method, callback::accept);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container, because the fragment framework adds the returned view
        // itself.
        View root = inflater.inflate(AppResources.LayoutIds.fragmentWeb, container, false);
        return root;
    }

    /**
     * Set in onAttach and cleared in onDetach; titles sent while it is null are dropped.
     */
    private TitleBarActions host;

    @Override
    public void onDestroy() {
        // The view is taken out of its parent before destroy and the field nulled, so later null
        // checks skip it.
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.host = null;
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        // Throws NullPointerException when the fragment was created without arguments.
        Objects.requireNonNull(arguments);
        this.title = arguments.getString("title", null);
        String url = arguments.getString("url", null);
        // The progress bar defaults to shown. A missing URL becomes WebConfig's default URL in
        // debug mode and an empty string otherwise. Every URL then passes through rewriteUrl.
        this.showProgressBar = arguments.getBoolean("showProgressBar", true);
        if (url == null) {
            url = WebConfig.getInstance().isDebug() ? WebConfig.getInstance().getDefaultUrl() : "";
        }
        this.url = WebConfig.getInstance().rewriteUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        if (jsBridge != null) {
            jsBridge.onResume();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: the view must be initialised before loading, and the argument title
        // is then cached and pushed to the host.
        initWebView(view);
        loadCurrentUrl();
        cacheTitle(title);
        applyCachedTitle();
    }

    private void notifyHostTitle(String title) {
        if (this.host != null) {
            this.host.setPageTitle(title);
        }
    }

    /**
     * 获取 WebView 快照
     *
     * @return 快照
     */
    @Nullable
    public Bitmap captureBitmap() {
        // Requires the web view to exist; after onDestroy the field is null.
        WebView webView = this.webView;
        Picture picture = webView.capturePicture();

        int width = picture.getWidth();
        int height = picture.getHeight();

        // Empty content returns null. RGB_565 uses 2 bytes per pixel and no alpha, so a 1080×5000
        // page needs about 10.8 MB.
        if (width > 0 && height > 0) {
            Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(),
                    picture.getHeight(),
                    Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            picture.draw(canvas);
            return bitmap;
        }

        return null;
    }

}
