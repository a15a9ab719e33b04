/*
 * Signed request that returns the reply body as a decoded string. It keeps HttpRequest's signing
 * and token check and, like BodyRequest, labels POST and PUT bodies as JSON. Its body still comes
 * from HttpRequest.getBody, which sends nothing for empty text.
 */
package app.net.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import app.sign.CryptoUtils;
import app.sign.SignedRequest;
import network.auth.core.NetworkClient;

public class TextNetRequest extends HttpRequest<String> {

    public TextNetRequest(int method, String url, String body,
            Response.Listener<String> listener, Response.ErrorListener errorListener,
            CryptoUtils helper, NetworkClient client) {
        super(method, url, body, listener, errorListener, helper, client);
    }

    public TextNetRequest(int method, SignedRequest signature,
            Response.Listener<String> listener, Response.ErrorListener errorListener,
            NetworkClient client) {
        super(method, signature, listener, errorListener, client);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, or UTF-8 when none is given; any
            // exception, such as an unknown charset, becomes a ParseError.
            String realData = new String(response.data, HttpHeaderParser.parseCharset(response.headers,
                    CHARSET_UTF8));
            return Response.success(realData,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getBodyContentType() {
        if (Method.POST == getMethod() || Method.PUT == getMethod()) {
            return HttpRequest.CONTENT_TYPE_JSON;
        }
        // Every other method keeps the form type.
        return super.getBodyContentType();
    }
}
