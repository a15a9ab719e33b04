/*
 * Describes a JSON exchange and, when built, produces an AuthRequest whose reply is parsed as a
 * JSONObject. The constructors differ only in how the body is given: as a JSONObject, a JSONArray,
 * raw text or not at all. Each one ends in one of the two Request2 constructors. The default
 * method is GET and the default body is "{}".
 */
package app.net.request;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import app.sign.CryptoUtils;
import network.auth.core.Url;

public class JsonRequest extends Request2<JSONObject> {

    @Override
    @NonNull
    public Request<?> createRequest(int method, String url, String body,
            Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener, CryptoUtils helper) {
        // Called from Request2.build with the resolved URL and the helper from the client's
        // dispatcher; the request gets the client set on this builder.
        return new AuthRequest(method, url, body, listener, errorListener, helper, getClient());
    }

    /**
     * GET with body "{}"; the URL may be a Url object or plain text, as in the next constructor.
     */
    public JsonRequest(Url url, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        this(Request.Method.GET, url, listener, errorListener);
    }

    public JsonRequest(String url, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        this(Request.Method.GET, url, listener, errorListener);
    }

    public JsonRequest(int method, Url url, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        // The JSON text is passed on as body, and createRequest hands it to AuthRequest
        // unchanged. "{}" stands for an empty object body.
        this(method, url, "{}", listener, errorListener);
    }

    public JsonRequest(int method, String url, JSONObject jsonRequest,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A null object becomes "{}", the same body the constructors without a body send.
        this(method, url,
                (jsonRequest == null) ? "{}" : jsonRequest.toString(),
                listener, errorListener);
    }

    public JsonRequest(int method, String url, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        this(method, url, "{}", listener, errorListener);
    }

    public JsonRequest(int method, String url, JSONArray jsonRequest,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A null array becomes "[]", so the body is still a JSON array.
        this(method, url,
                (jsonRequest == null) ? "[]" : jsonRequest.toString(),
                listener, errorListener);
    }

    public JsonRequest(int method, Url url, String body,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    public JsonRequest(int method, String url, String body,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }
}
