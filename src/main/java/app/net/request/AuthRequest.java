/*
 * Sends a signed request and parses the reply body as a JSON object. A JSONObject body is turned
 * into text, passed through BodyRequest to HttpRequest and wrapped there in a SignedRequest. When
 * a reply arrives, an interceptor set with setInterceptor gets the first chance to produce the
 * result. The body is decoded and parsed here only when no interceptor is set or it returns null.
 */
package app.net.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import app.sign.CryptoUtils;
import app.sign.SignedRequest;
import network.auth.core.NetworkClient;

public class AuthRequest extends BodyRequest<JSONObject> {

    /**
     * Null by default, in which case parseNetworkResponse goes straight to JSON decoding.
     */
    private ResponseInterceptor interceptor;

    public AuthRequest(int method, SignedRequest signature,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
            NetworkClient client) {
        super(method, signature, listener, errorListener, client);
    }

    /**
     * A null object is sent as "{}". The JSON text then fills the body slot of the next
     * constructor.
     */
    public AuthRequest(int method, String url, JSONObject jsonRequest,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
            CryptoUtils helper, NetworkClient client) {
        this(method, url,
                (jsonRequest == null) ? "{}" : jsonRequest.toString(),
                listener, errorListener, helper, client);
    }

    public AuthRequest(int method, String url, String body,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
            CryptoUtils helper, NetworkClient client) {
        super(method, url, body, listener, errorListener, helper, client);
    }

    public void setInterceptor(ResponseInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

        // A non-null result from the interceptor, whether success or error, is returned as it is,
        // and the body is never parsed.
        if (interceptor != null) {
            Response<JSONObject> jsonResponse = interceptor.intercept(response);
            if (jsonResponse != null) {
                return jsonResponse;
            }
        }

        try {
            // The charset comes from the Content-Type header of the reply, and is UTF-8 when the
            // header names none.
            String jsonString =
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers,
                                    CHARSET_UTF8));
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // A bad charset name and malformed JSON both become a ParseError, which Volley passes
            // to deliverError instead of the success listener.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    /**
     * A hook that may replace the default parsing; returning null lets the JSON parsing run.
     */
    public interface ResponseInterceptor {
        Response<JSONObject> intercept(NetworkResponse response);
    }
}
