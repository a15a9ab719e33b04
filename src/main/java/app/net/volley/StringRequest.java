/*
 * Text request whose constructors pass a string or BaseRequest URL on to TextRequest; the short
 * forms send a GET with a null body.
 */
package app.net.volley;

import com.android.volley.Request;
import com.android.volley.Response;

import app.net.request.TextRequest;

public class StringRequest extends TextRequest {
    public StringRequest(int method, String url, String params, Response.Listener<String> successListener, Response.ErrorListener errorListener) {
        super(method, url, params, successListener, errorListener);
    }

    public StringRequest(String url, Response.Listener<String> successListener, Response.ErrorListener errorListener) {
        this(Request.Method.GET, url, null, successListener, errorListener);
    }

    public StringRequest(BaseRequest url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // 0 is Volley's Request.Method.GET, matching the string-URL form above.
        this(0, url, null, listener, errorListener);
    }

    public StringRequest(int method, BaseRequest url, String body, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

}
