/*
 * Base Volley request that routes success callbacks through a ListenerWrapper and keeps its own
 * header map. Headers come from two sources: values a caller or subclass puts in, including pairs
 * parsed from a body, and the header provider of the request's config, merged once on the first
 * getHeaders or setConfig call. The config also supplies the token manager; when there is none,
 * the shared GameRuntime session and request queue are used instead.
 */
package app.net.volley;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.resolve.TokenManager;
import app.core.runtime.GameRuntime;
import app.coreutils.url.UrlUtils;
import app.net.request.RequestMethods;
import app.volley.ListenerWrapper;
import app.volley.RequestParams;
import app.volley.RequestPreparable;

public abstract class ApiRequest<T> extends Request<T> implements RequestPreparable, RequestParams {
    public ComponentBase config;
    /**
     * Ensures provider headers are merged into the header map at most once per request.
     */
    private boolean headersLoaded = false;

    @Deprecated
    public static HashMap<String, String> createDefaultHeaders() {
        return new HashMap<>(GameRuntime.getRequestQueue().getHeaderProvider().getHeaders());
    }

    public static String describeCode(int code) {
        return RequestMethods.methodName(code);
    }

    public static int getIntValue(String str) {
        return getIntValueOr(str, 0);
    }

    public static int getIntValueOr(String str, int defaultValue) {
        return RequestMethods.parseMethodOrDefault(str, defaultValue);
    }

    public static void recordDelivery(String url, long startTime) {
        RequestMethods.logDeliveryCost(url, startTime);
    }

    /**
     * getHeaders returns this map itself, so every put or putAll is visible to anyone already
     * holding it.
     */
    private final HashMap<String, String> headers = new HashMap<>();
    public ListenerWrapper<T> responseListener = null;

    public ApiRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener, ComponentBase config) {
        this(method, url, new ListenerWrapper<>(listener, errorListener), config);
    }

    private ApiRequest(int method, String url, ListenerWrapper<T> listener, ComponentBase config) {
        super(method, url, listener);
        this.responseListener = listener;
        this.config = config;
    }

    /**
     * Runs Volley's cancel first, then clears the wrapper that deliverResponse would otherwise
     * call.
     */
    @Override
    public void cancel() {
        super.cancel();

        if (responseListener != null) {
            responseListener.clear();
        }
    }


    @Override
    public void prepare() {
    }

    @Override
    public final void put(String key, String value) {
        headers.put(key, value);
    }

    @Override
    public final void putAll(Map<String, String> params) {
        headers.putAll(params);
    }

    /**
     * Pairs with a null or empty key are skipped, while a null value is stored as is.
     */
    @Override
    public final void putPairs(List<Pair<String, String>> pairs) {
        for (Pair<String, String> pair : pairs) {
            if (!TextUtils.isEmpty(pair.first)) {
                headers.put(pair.first, pair.second);
            }
        }
    }

    @Override
    public void deliverResponse(T t) {
        // startTime is taken just before the listener runs and passed to recordDelivery after it
        // returns, so the logged span covers the listener call.
        long startTime = SystemClock.elapsedRealtime();
        if (responseListener != null) {
            responseListener.onResponse(t);
        }

        recordDelivery(getUrl(), startTime);
    }

    @Override
    public void setBody(String requestBody) {
        // The parsed pairs are stored as headers through putPairs rather than kept as a body, so
        // pairs with empty names are dropped.
        List<Pair<String, String>> list = UrlUtils.parsePairs(requestBody);

        putPairs(list);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        loadHeaders();
        return headers;
    }

    // Default headers are added once, on first use.
    private void loadHeaders() {
        if (!headersLoaded) {
            // The flag is set before the provider is asked, so if that call throws it is not
            // retried on the next getHeaders.
            headersLoaded = true;

            Map<String, String> headers = getRequestConfig().getHeaderProvider().getHeaders();
            // Provider values are merged after anything put earlier and win on a shared key; for
            // example, a Content-Type put in a constructor is replaced if the provider also sends
            // Content-Type.
            putAll(headers);
        }
    }

    @NonNull
    public TokenManager getTokenManager() {
        // The config's dispatcher is used only when it is a TokenManager; with no config or any
        // other dispatcher, the GameRuntime session is returned.
        if (config != null && config.getDispatcher() instanceof TokenManager) {
            return ((TokenManager) config.getDispatcher());
        }

        return GameRuntime.getSession();
    }

    @NonNull
    public ComponentBase getRequestConfig() {
        if (config != null) {
            return config;
        }

        return GameRuntime.getRequestQueue();
    }

    /**
     * The new config's headers are merged only if no earlier getHeaders or setConfig call has set
     * the flag; after that, the headers loaded first stay in place.
     */
    public void setConfig(ComponentBase config) {
        this.config = config;
        loadHeaders();
    }
}
