/*
 * Signed Volley request that carries its URL and body in a SignedRequest and can turn an
 * apparently successful reply into an error. Construction turns caching off, fixes a retry policy
 * and registers the request with the client. On delivery, the client's dispatcher inspects the
 * parsed result together with the request headers. If the dispatcher builds an error, that error
 * goes to the error path and back to the dispatcher instead of the success listener. Subclasses
 * supply only the reply parsing.
 */
package app.net.request;

import android.text.TextUtils;

import androidx.annotation.CallSuper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import app.sign.CryptoUtils;
import app.sign.SignedRequest;
import network.auth.core.NetworkClient;

public abstract class HttpRequest<T> extends CoreRequest<T> {

    public static final String CHARSET_UTF8 = "utf-8";
    public static final String CONTENT_TYPE_FORM =
            String.format("application/x-www-form-urlencoded; charset=%s", CHARSET_UTF8);
    public static final String CONTENT_TYPE_JSON =
            String.format("application/json; charset=%s", CHARSET_UTF8);

    @Override
    public abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /**
     * Source of both the signed URL and the body text read by getBody; assigned in the
     * constructor.
     */
    public SignedRequest requestData;
    /**
     * On by default; when off, deliverResponse skips the dispatcher check and goes straight to the
     * listener.
     */
    private boolean tokenErrorCheckEnabled = true;

    public HttpRequest(int method, SignedRequest signature,
            Response.Listener<T> listener, Response.ErrorListener errorListener,
            NetworkClient client) {
        // Volley requests the signed URL, not the raw one.
        super(method, signature.getSignedUrl(), listener, errorListener, client);
        this.requestData = signature;
        setShouldCache(false);
        // 5000 ms initial timeout, Volley's default retry count and a backoff multiplier of 1,
        // which in DefaultRetryPolicy doubles the timeout on each retry: 5000 ms, then 10000 ms.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f);
        setRetryPolicy(retryPolicy);
        if (client != null) {
            client.trackRequest(this);
        }

        // GET requests get a form Content-Type header; getHeaders drops that header only for POST.
        if (method == Method.GET) {
            put("Content-Type", CONTENT_TYPE_FORM);
        }
    }

    public HttpRequest(int method, String url, String body,
            Response.Listener<T> listener, Response.ErrorListener errorListener,
            CryptoUtils helper, NetworkClient client) {
        // The method name, such as "POST" for Method.POST, goes into the signature; codes that
        // methodName does not list give an empty string.
        this(method, new SignedRequest(url, body, RequestMethods.methodName(method), helper),
                listener, errorListener, client);
    }

    @Override
    public void deliverError(VolleyError error) {
        // Only the cause is logged; a null error skips the logging but is still passed on.
        if (error != null && getClient() != null) {
            getClient().logError(getUrl(), error.getCause());
        }
        super.deliverError(error);
    }

    @CallSuper
    @Override
    public void deliverResponse(T response) {
        // If getHeaders throws, buildError receives null headers.
        if (isTokenErrorCheckEnabled() && getClient() != null) {
            Map<String, String> headers = null;
            try {
                headers = getHeaders();
            } catch (AuthFailureError authFailureError) {
            }
            VolleyError error = getClient().getDispatcher().buildError(response, getUrl(), headers);
            if (error != null) {
                // The error goes both to this request's error listener and to the dispatcher, and
                // the success listener is not called.
                deliverError(error);
                getClient().getDispatcher().onError(error);
            } else {
                super.deliverResponse(response);
            }
        } else {
            super.deliverResponse(response);
        }
    }

    @Override
    public String getBodyContentType() {
        // Form type is the default; BodyRequest and TextNetRequest switch POST and PUT to JSON.
        return CONTENT_TYPE_FORM;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (getMethod() == Method.GET || getMethod() == Method.DELETE) {
            return null;
        }
        String realParams = requestData.getBody();
        // Null or empty text gives null, so no body is written.
        if (!TextUtils.isEmpty(realParams)) {
            try {
                return realParams.getBytes(CHARSET_UTF8);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        final Map<String, String> headers = super.getHeaders();
        // On POST the Content-Type entry is removed from the live map itself, leaving the type
        // from getBodyContentType; the removal lasts for later calls.
        if (getMethod() == Method.POST && !headers.isEmpty()) {
            headers.remove("Content-Type");
        }
        return headers;
    }

    public boolean isTokenErrorCheckEnabled() {
        return tokenErrorCheckEnabled;
    }

    public void setTokenErrorCheckEnabled(boolean tokenErrorCheckEnabled) {
        this.tokenErrorCheckEnabled = tokenErrorCheckEnabled;
    }
}
