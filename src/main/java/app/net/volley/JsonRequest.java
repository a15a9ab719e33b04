/*
 * JSON request on the Request2 path of ConfigurableRequest. Its constructors turn object, array or
 * missing params into a JSON string and pass on either a plain string URL or a BaseRequest.
 * createRequest wraps everything in an AuthRequest with the given signer and the client getClient
 * picks at that moment, so a config bound through setConfig before then is used.
 */
package app.net.volley;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.request.AuthRequest;
import app.sign.CryptoUtils;

public class JsonRequest extends ConfigurableRequest<JSONObject> {
    @Override
    @NonNull
    public Request<?> createRequest(
            int method,
            String url,
            String body,
            Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener,
            @NonNull CryptoUtils helper
    ) {
        // getClient is read on each call: an explicit client first, then the config, then the
        // token manager's client.
        return new AuthRequest(method, url, body, listener, errorListener, helper, getClient());
    }

    public JsonRequest(int method, String url, String params, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        super(method, url, params, successListener, errorListener);
    }

    public JsonRequest(int method, String url, JSONObject params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A null object becomes "{}", matching the no-params forms.
        this(method, url, params == null ? "{}" : params.toString(), listener, errorListener);
    }

    public JsonRequest(int method, String url, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        this(method, url, "{}", successListener, errorListener);
    }

    /**
     * The forms without a method default to GET with the body "{}".
     */
    public JsonRequest(String url, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        this(Request.Method.GET, url, successListener, errorListener);
    }

    public JsonRequest(int method, String url, JSONArray list, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        this(method, url, list == null ? "[]" : list.toString(), successListener, errorListener);
    }

    /**
     * BaseRequest forms keep the caller's resolver, while the string forms are wrapped by
     * ConfigurableRequest with none.
     */
    public JsonRequest(int method, BaseRequest url, String body, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        super(method, url, body, successListener, errorListener);
    }

    public JsonRequest(int method, BaseRequest url, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        this(method, url, "{}", successListener, errorListener);
    }

    public JsonRequest(BaseRequest url, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        this(Request.Method.GET, url, successListener, errorListener);
    }

}
