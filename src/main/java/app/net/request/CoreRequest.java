/*
 * Base Volley request that holds a header map and routes delivery through a ListenerWrapper.
 * Headers can be added with put, putAll, putPairs or setBody. The client's default headers are
 * merged in lazily the first time getHeaders runs, so they overwrite earlier entries with the same
 * key. Delivery times each listener call and logs the cost. cancel also calls clear on the
 * wrapper.
 */
package app.net.request;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.coreutils.url.UrlUtils;
import app.volley.ListenerWrapper;
import app.volley.RequestParams;
import app.volley.RequestPreparable;
import network.auth.core.NetworkClient;

public abstract class CoreRequest<T> extends Request<T> implements RequestParams, RequestPreparable {
    public NetworkClient client;
    /**
     * Every adder writes to this map and getHeaders returns it directly, so callers get the live
     * map, not a copy.
     */
    private final HashMap<String, String> headers = new HashMap<>();
    public ListenerWrapper<T> listener = null;
    /**
     * Set before the merge runs, so the client headers are merged at most once per request.
     */
    private boolean headersLoaded = false;

    public CoreRequest(int method, String realUrl, Response.Listener<T> listener,
            Response.ErrorListener errorListener, NetworkClient client) {
        // One wrapper serves both as Volley's error listener and as the success listener that
        // deliverResponse calls.
        this(method, realUrl, new ListenerWrapper<T>(listener, errorListener), client);
    }

    @Override
    public void prepare() {
    }

    private CoreRequest(int method, String url, ListenerWrapper<T> listener,
            NetworkClient client) {
        super(method, url, listener);
        this.listener = listener;
        this.client = client;
    }

    private void loadPendingHeaders() {
        if (!headersLoaded) {
            headersLoaded = true;
            if (client != null) {
                // Client headers are put after any added earlier, so on a duplicate key the client
                // value wins.
                putAll(client.getHeaderProvider().getHeaders());
            }
        }
    }

    @Override
    public final void put(String key, String value) {
        headers.put(key, value);
    }

    @Override
    public final void putAll(Map<String, String> map) {
        headers.putAll(map);
    }

    @Override
    public void cancel() {
        super.cancel();
        if (listener != null) {
            listener.clear();
        }
    }

    @Override
    public final void putPairs(List<Pair<String, String>> list) {
        for (Pair<String, String> pair : list) {
            // Pairs with an empty or null key are skipped; a null value is still stored.
            if (!TextUtils.isEmpty(pair.first)) {
                headers.put(pair.first, pair.second);
            }
        }
    }

    @Override
    public void deliverResponse(T response) {
        // The start time is read just before the listener runs, so the logged cost covers only the
        // callback.
        long t = SystemClock.elapsedRealtime();
        if (listener != null) {
            listener.onResponse(response);
        }
        RequestMethods.logDeliveryCost(getUrl(), t);
    }

    @Override
    public void setBody(String body) {
        // The text is parsed as a query string and its pairs become headers, not request body.
        putPairs(UrlUtils.parseQuery(body));
    }

    public NetworkClient getClient() {
        return client;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        loadPendingHeaders();
        return headers;
    }
}
