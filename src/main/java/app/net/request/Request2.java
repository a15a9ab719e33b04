/*
 * Reusable request description that builds a Volley request on demand and can resend it after an
 * auth token error. Callers set the method, URL, body, listeners, headers, tag, cache flag and
 * retry settings, then a client with setClient. build asks the subclass's createRequest for the
 * concrete request and applies the stored settings to it. When retryCount is above zero, the error
 * listener given to that request is a wrapper. On an AuthTokenError that wrapper drops the built
 * request and posts this same builder back to the client after retryDelay.
 */
package app.net.request;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.xl.basic.network.auth.api.AuthTokenError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.coreutils.url.UrlUtils;
import app.net.volley.BaseRequest;
import app.net.volley.RequestBuilder;
import app.sign.CryptoUtils;
import app.volley.RequestParams;
import network.auth.core.NetworkClient;
import network.auth.core.Url;

public abstract class Request2<T> implements RequestBuilder {

    private int method;
    /**
     * Either a BaseRequest wrapping the URL text or a Url given by the caller; its toString is the
     * URL used.
     */
    private Url source;
    private String body;
    private Response.Listener<T> listener;
    private Response.ErrorListener errorListener;
    /**
     * Null until set or first added to; build copies it into the request only when it is non-null.
     */
    private Map<String, String> headers;
    private boolean shouldCache = false;
    private RetryPolicy retryPolicy;
    private Object tag;
    /**
     * Auth token retries left. Each retry takes one, so a value of 2 allows two rebuilds, and the
     * third failure reaches the caller's listener directly.
     */
    private int retryCount = 0;
    private long retryDelay = 0;
    private NetworkClient client;
    /**
     * The last built request, which build reuses and cancel targets; a scheduled retry clears it
     * so the next build creates a new one.
     */
    private Request<?> request;
    private Runnable retryRunnable;
    private Response.ErrorListener errorListenerCache;

    public Request2(int method, String url, String body, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        this(method, new BaseRequest(url), body, listener, errorListener);
    }

    public Request2(int method, Url url, String body,
            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this.method = method;
        this.source = url;
        this.listener = listener;
        this.errorListener = errorListener;
        this.body = body;
        setShouldCache(false);
        // 5000 ms timeout with zero retries, which build later applies over HttpRequest's policy,
        // plus a 500 ms delay before a token retry.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 0, 1f);
        setRetryPolicy(retryPolicy);
        setRetryDelay(500);
    }

    @NonNull
    public abstract Request<?> createRequest(int method, String url, String body,
            Response.Listener<T> listener,
            Response.ErrorListener errorListener,
            CryptoUtils helper);

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setClient(NetworkClient client) {
        this.client = client;
        // A resolver is filled in only when the BaseRequest has none, so one set earlier is kept.
        if (source instanceof BaseRequest && client != null) {
            if (((BaseRequest) source).getResolver() == null) {
                ((BaseRequest) source).setResolver(client.getUrlResolver());
            }
        }
    }

    /**
     * This returns the source URL, not the body.
     */
    public String getUrl() {
        return source.toString();
    }

    public int getMethod() {
        return method;
    }

    public NetworkClient getClient() {
        return client;
    }

    public Object getTag() {
        return tag;
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public long getRetryDelay() {
        return retryDelay;
    }

    public void setRetryDelay(long delay) {
        this.retryDelay = delay;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public final boolean isShouldCache() {
        return shouldCache;
    }

    @Override
    public void setShouldCache(boolean b) {
        this.shouldCache = b;
    }

    public void cancel() {
        if (request != null) {
            request.cancel();
        }
        if (retryRunnable != null) {
            // A pending retry is removed too, so a canceled request is not handed back to the
            // client.
            getHandler().removeCallbacks(retryRunnable);
        }
    }

    public Handler getHandler() {
        // Reads the client, so cancel and retry scheduling need setClient to have run.
        return client.getHandler();
    }

    public boolean isRequestCanceled() {
        // False before the first build and after a retry has cleared the request.
        return request != null && request.isCanceled();
    }

    // On an auth token error the request is rebuilt and retried after a delay while retries remain.
    private Response.ErrorListener createErrorListener() {
        // The wrapper is created once and reused, so every rebuilt request shares the same
        // listener and retryRunnable.
        if (errorListenerCache != null) {
            return errorListenerCache;
        }
        errorListenerCache = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                boolean consume = false;
                // Only AuthTokenError causes can be retried; other errors are logged with the
                // client first. A token error with no retries left is passed on without logging.
                if (error.getCause() instanceof AuthTokenError) {
                    if (retryCount > 0) {
                        retryCount--;
                        consume = true;
                        // Clearing the request makes the next build create a fresh one instead of
                        // returning the failed one.
                        request = null;
                        if (retryRunnable == null) {
                            retryRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // Removing itself first drops any other pending post of the
                                    // same runnable.
                                    getHandler().removeCallbacks(this);
                                    // The builder itself, not the failed request, is handed back
                                    // to the client.
                                    getClient().enqueue(Request2.this);
                                }
                            };
                        }
                        getHandler().postDelayed(retryRunnable, retryDelay);
                    }
                } else {
                    getClient().logError(getUrl(), error.getCause());
                }
                // An error taken by a scheduled retry never reaches the caller's listener.
                if (!consume && errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        };
        return errorListenerCache;
    }

    @Override
    public final Request<?> build() {
        Request<?> request = this.request;
        if (request == null) {
            // With no retries left, the caller's listener is used directly, without the retry
            // wrapper.
            Response.ErrorListener errorListener = retryCount > 0 ?
                    createErrorListener() : this.errorListener;
            // getClient is dereferenced here, so setClient must be called before build.
            request = createRequest(getMethod(), getUrl(), body, listener,
                    errorListener, getClient().getDispatcher().getLocalBinding());
        }
        // Builder headers go only into requests that accept RequestParams, and they are added
        // again on each build, including a reused request.
        if (getHeaders() != null && request instanceof RequestParams) {
            ((RequestParams) request).putAll(getHeaders());
        }
        if (getTag() != null) {
            request.setTag(getTag());
        }
        // The cache flag and retry policy are applied again on every build, overriding what the
        // request's constructor set.
        request.setShouldCache(isShouldCache());
        if (retryPolicy != null) {
            request.setRetryPolicy(retryPolicy);
        }
        this.request = request;
        return request;
    }

    public final void addHeader(String name, String value) {
        // Each adder creates the map when it is missing, so an add after setHeaders(null) starts a
        // new map.
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(name, value);
    }

    public void addHeadersFromQuery(String query) {
        // The query text is split into name and value pairs, which become headers.
        addHeaderPairs(UrlUtils.parseQuery(query));
    }

    public final void addHeaderPairs(List<Pair<String, String>> list) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        for (Pair<String, String> pair : list) {
            if (!TextUtils.isEmpty(pair.first)) {
                headers.put(pair.first, pair.second);
            }
        }
    }

    public final void addAllHeaders(Map<String, String> map) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.putAll(map);
    }
}
