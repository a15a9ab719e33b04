/*
 * Base for requests that send a signed body and label it as JSON for POST and PUT, leaving reply
 * parsing to subclasses. Both constructors pass straight to HttpRequest, which builds or stores
 * the SignedRequest that getBody reads.
 */
package app.net.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;

import app.sign.CryptoUtils;
import app.sign.SignedRequest;
import network.auth.core.NetworkClient;

public abstract class BodyRequest<T> extends HttpRequest<T> {

    public BodyRequest(int method, SignedRequest signature,
            Response.Listener<T> listener, Response.ErrorListener errorListener,
            NetworkClient client) {
        super(method, signature, listener, errorListener, client);
    }

    public BodyRequest(int method, String url, String body,
            Response.Listener<T> listener, Response.ErrorListener errorListener,
            CryptoUtils helper, NetworkClient client) {
        super(method, url, body, listener, errorListener, helper, client);
    }

    @Override
    public String getBodyContentType() {
        // POST and PUT are labelled JSON; every other method falls back to the form type from
        // HttpRequest.
        if (getMethod() == Method.POST || getMethod() == Method.PUT) {
            return CONTENT_TYPE_JSON;
        }
        return super.getBodyContentType();
    }

    @Override
    public abstract Response<T> parseNetworkResponse(NetworkResponse response);

    @Override
    public final byte[] getBody() throws AuthFailureError {
        if (requestData == null || getMethod() == Method.GET
                || getMethod() == Method.DELETE) {
            return null;
        }
        String realParams = requestData.getBody();
        if (realParams != null) {
            try {
                return realParams.getBytes(CHARSET_UTF8);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
