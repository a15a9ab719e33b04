/*
 * Describes a text exchange and creates a TextNetRequest on each build, with the reply delivered
 * as a String. The two-argument constructors make GET requests from either URL text or a
 * BaseRequest. Request2 uses the BaseRequest directly as its URL source, so setClient keeps any
 * resolver already set on it.
 */
package app.net.request;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.Response;

import app.net.volley.BaseRequest;
import app.sign.CryptoUtils;

public class TextRequest extends Request2<String> {

    public TextRequest(int method, String url, String body,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    @Override
    @NonNull
    public Request<?> createRequest(int method, String url, String body,
            Response.Listener<String> listener, Response.ErrorListener errorListener,
            CryptoUtils helper) {
        // Takes the client at build time, so setClient must be called first.
        return new TextNetRequest(method, url, body, listener, errorListener,
                helper, getClient());
    }

    public TextRequest(String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        // A null body is passed on to SignedRequest unchanged; these GET requests set no
        // body.
        this(Request.Method.GET, url, null, listener, errorListener);
    }

    public TextRequest(BaseRequest request, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        // Same as the text-URL form but with a BaseRequest already built; the body is again null.
        this(Request.Method.GET, request, null, listener, errorListener);
    }

    public TextRequest(int method, BaseRequest request, final String body,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, request, body, listener, errorListener);
    }
}
