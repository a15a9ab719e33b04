/*
 * Lets a WebView keep one WebChromeClient while the handler behind it changes. Every override
 * passes its arguments unchanged to the delegate and returns the delegate's result, or calls the
 * base method when no delegate is set. Because the delegate is read on each callback, it can be
 * swapped during a page load without calling setWebChromeClient again. The owner installs this
 * object on the WebView and then calls setDelegate whenever a different handler should receive
 * events.
 */
package lib.basic.common.web.view.base;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

/**
 * Every overridden callback reads the delegate at call time: a set delegate gets the call,
 * otherwise the base WebChromeClient default runs. Setting the delegate to null restores the
 * defaults from the next callback on. Callbacks not overridden here, such as onShowCustomView and
 * onHideCustomView, always use the base behaviour, even when a delegate is set.
 */
public class ForwardingChromeClient extends WebChromeClient {

    /**
     * Public, so assigning it directly has the same effect as setDelegate. It is null by default,
     * so a new instance behaves like a plain WebChromeClient.
     */
    public WebChromeClient delegate;

    public WebChromeClient getDelegate() {
        return this.delegate;
    }

    public void setDelegate(WebChromeClient webChromeClient) {
        // Accepts null, and the same instance passed in receives the callbacks with no wrapping.
        this.delegate = webChromeClient;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // With no delegate the base method returns null.
        return null == this.delegate ? super.getDefaultVideoPoster() : this.delegate.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        // With no delegate the base method returns null.
        return null == this.delegate ? super.getVideoLoadingProgressView() : this.delegate.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        // The base method does nothing, so without a delegate the callback is never called.
        if (null != this.delegate) {
            this.delegate.getVisitedHistory(callback);
        } else
            super.getVisitedHistory(callback);
    }

    @Override
    public void onCloseWindow(WebView window) {
        // The base method does nothing, so without a delegate a request to close the window is
        // ignored.
        if (null != this.delegate) {
            this.delegate.onCloseWindow(window);
        } else
            super.onCloseWindow(window);
    }

    @Override
    @Deprecated
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        // Also reached from the ConsoleMessage overload below when no delegate is set.
        if (null != this.delegate) {
            this.delegate.onConsoleMessage(message, lineNumber, sourceID);
        } else
            super.onConsoleMessage(message, lineNumber, sourceID);
    }

    /**
     * With no delegate the base returns false, so no new window opens. A delegate that returns
     * true must send resultMsg with a WebView attached.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return null == this.delegate ? super.onCreateWindow(view, isDialog, isUserGesture, resultMsg) : this.delegate.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    @Deprecated
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        if (null != this.delegate) {
            this.delegate.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
        } else
            super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        if (null != this.delegate) {
            this.delegate.onGeolocationPermissionsHidePrompt();
        } else
            super.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (null != this.delegate) {
            // A delegate answers through callback.invoke. The base method does nothing, so without
            // a delegate the origin never gets an answer.
            this.delegate.onGeolocationPermissionsShowPrompt(origin, callback);
        } else
            super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    /**
     * With no delegate the base returns false, and WebView shows its own dialog. A delegate that
     * returns true must confirm or cancel the JsResult itself.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return null == this.delegate ? super.onJsAlert(view, url, message, result) : this.delegate.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        // A delegate that returns true must confirm or cancel the JsResult, or the page waits for
        // the unload decision.
        return null == this.delegate ? super.onJsBeforeUnload(view, url, message, result) : this.delegate.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // A delegate that returns true must confirm or cancel the JsResult itself, as it must for
        // alerts.
        return null == this.delegate ? super.onJsConfirm(view, url, message, result) : this.delegate.onJsConfirm(view, url, message, result);
    }

    /**
     * As with alerts, a delegate that returns true must complete the JsPromptResult, or the page's
     * prompt call never returns.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return null == this.delegate ? super.onJsPrompt(view, url, message, defaultValue, result) : this.delegate.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    @Deprecated
    public boolean onJsTimeout() {
        // With no delegate the base method returns true, which tells WebView to stop the
        // long-running script.
        return null == this.delegate ? super.onJsTimeout() : this.delegate.onJsTimeout();
    }

    @Override
    @RequiresApi(21)
    public void onPermissionRequest(PermissionRequest request) {
        // With no delegate the base implementation denies the request.
        if (null != this.delegate) {
            this.delegate.onPermissionRequest(request);
        } else
            super.onPermissionRequest(request);
    }

    @Override
    @RequiresApi(21)
    public void onPermissionRequestCanceled(PermissionRequest request) {
        if (null != this.delegate) {
            // Goes to the same handler that received onPermissionRequest, if the delegate has not
            // changed in between.
            this.delegate.onPermissionRequestCanceled(request);
        } else
            super.onPermissionRequestCanceled(request);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (null != this.delegate) {
            // newProgress runs from 0 to 100; the base method does nothing with it.
            this.delegate.onProgressChanged(view, newProgress);
        } else
            super.onProgressChanged(view, newProgress);
    }

    @Override
    @Deprecated
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        if (null != this.delegate) {
            this.delegate.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        } else
            super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        if (null != this.delegate) {
            this.delegate.onReceivedIcon(view, icon);
        } else
            super.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The base method does nothing, so without a delegate the page title goes unused.
        if (null != this.delegate) {
            this.delegate.onReceivedTitle(view, title);
        } else
            super.onReceivedTitle(view, title);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        if (null != this.delegate) {
            this.delegate.onReceivedTouchIconUrl(view, url, precomposed);
        } else
            super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public void onRequestFocus(WebView view) {
        if (null != this.delegate) {
            this.delegate.onRequestFocus(view);
        } else
            super.onRequestFocus(view);
    }

    @Override
    @RequiresApi(21)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // A delegate that returns true must invoke filePathCallback exactly once, passing null on
        // cancel. Returning false leaves the page with no chooser.
        return null == this.delegate ? super.onShowFileChooser(webView, filePathCallback, fileChooserParams) : this.delegate.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // With no delegate, the base method calls the three-argument overload above and returns
        // false. That overload also falls back to the base when no delegate is set.
        return null == this.delegate ? super.onConsoleMessage(consoleMessage) : this.delegate.onConsoleMessage(consoleMessage);
    }

    /**
     * Starts with no delegate; setDelegate or the public field supplies one later.
     */
    public ForwardingChromeClient() {
    }
}
