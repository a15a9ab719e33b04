/*
 * Wraps a replaceable WebViewClient behind one fixed client object. Each override takes a snapshot
 * of the delegate field. It then hands the same arguments either to that delegate or to the
 * WebViewClient base implementation, and returns that call's result without change. No callback
 * adds behaviour of its own, so what the WebView sees is exactly the delegate's handling, or the
 * base class's while the field is null. The field is the only state, shared by every callback, and
 * setDelegate may be called at any time, including while the client is attached.
 */
package app.web.bridge;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

/**
 * Forwards every WebViewClient callback to an optional delegate, so the client attached to a
 * WebView can stay fixed while the handling behind it is swapped with setDelegate. With no
 * delegate, each callback gets the platform's default behaviour.
 */
public class ForwardingWebViewClient extends WebViewClient {
    /**
     * Starts as null because no constructor assigns it, so a new instance acts like a plain
     * WebViewClient until setDelegate is called.
     */
    private WebViewClient delegate;

    /**
     * Returns whatever was last set, which is null when no delegate is installed.
     */
    public WebViewClient getDelegate() {
        return delegate;
    }

    /**
     * Takes effect on the next callback. Passing null restores the default WebViewClient behaviour
     * for every method.
     */
    public void setDelegate(WebViewClient delegate) {
        this.delegate = delegate;
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        // The field is read once into a local so the null check and the call see the same object,
        // even if setDelegate runs in between. Every method below follows this pattern.
        WebViewClient delegate = this.delegate;
        // Without the local copy, a setDelegate(null) between the check and the call would make
        // the call throw a NullPointerException.
        if (delegate != null) {
            delegate.doUpdateVisitedHistory(webView, url, isReload);
        } else {
            super.doUpdateVisitedHistory(webView, url, isReload);
        }
    }

    @Override
    public void onFormResubmission(WebView webView, Message message, Message message1) {
        WebViewClient delegate = this.delegate;
        if (delegate != null) {
            // In the platform signature the first Message declines the resend and the second
            // resends. Either the delegate or the base class answers by sending one of them.
            delegate.onFormResubmission(webView, message, message1);
        } else {
            super.onFormResubmission(webView, message, message1);
        }
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        WebViewClient delegate = this.delegate;
        if (delegate != null) {
            delegate.onLoadResource(webView, url);
        } else {
            super.onLoadResource(webView, url);
        }
    }

    /**
     * Callbacks marked RequiresApi are only invoked by the platform on that API level or newer.
     * Below it, only the older overloads in this class are called.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onPageCommitVisible(WebView webView, String url) {
        WebViewClient delegate = this.delegate;
        if (delegate != null) {
            delegate.onPageCommitVisible(webView, url);
        } else {
            super.onPageCommitVisible(webView, url);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        WebViewClient delegate = this.delegate;
        if (delegate != null) {
            delegate.onPageFinished(webView, url);
        } else {
            super.onPageFinished(webView, url);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        WebViewClient delegate = this.delegate;
        if (delegate != null) {
            // The bitmap is the page icon the platform passes, possibly null, and it is forwarded
            // untouched.
            delegate.onPageStarted(webView, url, bitmap);
        } else {
            super.onPageStarted(webView, url, bitmap);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedClientCertRequest(WebView webView, ClientCertRequest clientCertRequest) {
        WebViewClient delegate = this.delegate;
        if (delegate != null) {
            // The delegate must answer the request by proceeding, ignoring or cancelling it.
            // Without a delegate the base class cancels it, so the server gets no certificate.
            delegate.onReceivedClientCertRequest(webView, clientCertRequest);
        } else {
            super.onReceivedClientCertRequest(webView, clientCertRequest);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        WebViewClient delegate = this.delegate;
        if (delegate != null) {
            delegate.onReceivedError(webView, errorCode, description, failingUrl);
        } else {
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
        WebViewClient delegate = this.delegate;
        if (delegate != null) {
            // Without a delegate the base class cancels the handler, so the page's authentication
            // fails.
            delegate.onReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm);
        } else {
            super.onReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        WebViewClient delegate = this.delegate;
        if (delegate != null) {
            delegate.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        } else {
            // Nothing is returned here, so a delegate can only observe HTTP error responses, not
            // replace them.
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        }
    }

    @Override
    public void onReceivedLoginRequest(WebView webView, String realm, String account, String args) {
        WebViewClient delegate = this.delegate;
        if (delegate != null) {
            delegate.onReceivedLoginRequest(webView, realm, account, args);
        } else {
            super.onReceivedLoginRequest(webView, realm, account, args);
        }
    }

    /**
     * With no delegate, the platform default runs, which cancels the load on an SSL error. A
     * delegate decides by calling proceed or cancel on the handler.
     */
    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        WebViewClient delegate = this.delegate;
        if (delegate != null) {
            // This class never calls proceed or cancel on the handler itself, so the decision
            // rests wholly on the delegate or the base class.
            delegate.onReceivedSslError(webView, sslErrorHandler, sslError);
        } else {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
    }

    /**
     * The boolean is passed back unchanged. Returning false tells the platform the app did not
     * handle the lost renderer, and the process is then terminated.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail detail) {
        WebViewClient delegate = this.delegate;
        if (delegate != null) {
            return delegate.onRenderProcessGone(webView, detail);
        } else {
            // The base class returns false, so with no delegate a lost renderer ends the app
            // process.
            return super.onRenderProcessGone(webView, detail);
        }
    }

    @Override
    public void onScaleChanged(WebView webView, float oldScale, float newScale) {
        WebViewClient delegate = this.delegate;
        if (delegate != null) {
            delegate.onScaleChanged(webView, oldScale, newScale);
        } else {
            super.onScaleChanged(webView, oldScale, newScale);
        }
    }

    @Override
    public void onTooManyRedirects(WebView webView, Message message, Message message1) {
        WebViewClient delegate = this.delegate;
        if (delegate != null) {
            // The first Message cancels the load and the second continues it, and only one of them
            // is meant to be sent.
            delegate.onTooManyRedirects(webView, message, message1);
        } else {
            super.onTooManyRedirects(webView, message, message1);
        }
    }

    @Override
    public void onUnhandledKeyEvent(WebView webView, KeyEvent event) {
        WebViewClient delegate = this.delegate;
        if (delegate != null) {
            delegate.onUnhandledKeyEvent(webView, event);
        } else {
            super.onUnhandledKeyEvent(webView, event);
        }
    }

    /**
     * A null return lets the WebView load the resource itself. A non-null response replaces the
     * network load.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        WebViewClient delegate = this.delegate;
        if (delegate != null) {
            return delegate.shouldInterceptRequest(webView, url);
        } else {
            // The base class returns null, so with no delegate every resource loads normally.
            return super.shouldInterceptRequest(webView, url);
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
        WebViewClient delegate = this.delegate;
        if (delegate != null) {
            // Returning true keeps the key from the WebView so the host handles it. The base class
            // returns false.
            return delegate.shouldOverrideKeyEvent(webView, keyEvent);
        } else {
            return super.shouldOverrideKeyEvent(webView, keyEvent);
        }
    }

    /**
     * Returning true stops the WebView from loading the URL; false lets it load as usual.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        WebViewClient delegate = this.delegate;
        if (delegate != null) {
            return delegate.shouldOverrideUrlLoading(webView, url);
        } else {
            // The base class returns false, so with no delegate every URL loads inside the
            // WebView.
            return super.shouldOverrideUrlLoading(webView, url);
        }
    }


    /**
     * This overload is called on M and newer, and reports errors for the request that failed. The
     * older four-argument onReceivedError above is the pre-M variant.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        WebViewClient delegate = this.delegate;
        if (delegate != null) {
            delegate.onReceivedError(webView, request, error);
        } else {
            super.onReceivedError(webView, request, error);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        WebViewClient delegate = this.delegate;
        if (delegate != null) {
            // Unlike the String overload, the request here also carries the method, the headers
            // and whether it targets the main frame.
            return delegate.shouldInterceptRequest(webView, request);
        } else {
            return super.shouldInterceptRequest(webView, request);
        }
    }

    /**
     * On N and newer the platform calls this overload instead of the String-based one, so a
     * delegate that must cover all API levels has to override both.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        WebViewClient delegate = this.delegate;
        if (delegate != null) {
            return delegate.shouldOverrideUrlLoading(webView, request);
        } else {
            return super.shouldOverrideUrlLoading(webView, request);
        }
    }
}
