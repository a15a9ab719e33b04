/*
 * A ContentRequest that sends its body as JSON for POST and PUT and leaves response parsing to
 * subclasses. Because getBody is final here, subclasses cannot change how the body text becomes
 * bytes.
 */
package app.net.volley;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;

import app.sign.CryptoUtils;

public abstract class BodyRequest<T> extends ContentRequest<T> {

	public BodyRequest(int method, String url, String params, Response.Listener<T> successListener, Response.ErrorListener errorListener) {
		super(method, url, params, successListener, errorListener);
	}

	@Override
	public abstract Response<T> parseNetworkResponse(NetworkResponse response);


	public BodyRequest(int method, String url, String params, Response.Listener<T> successListener, Response.ErrorListener errorListener, @NonNull CryptoUtils securityHandler) {
		super(method, url, params, successListener, errorListener, securityHandler);
	}

	@Override
	public final byte[] getBody() throws AuthFailureError {
		// No body is sent for GET, DELETE or a missing SignedRequest; an empty body string, unlike
		// in ContentRequest, still becomes a zero-length array.
		if (body == null || getMethod() == Method.GET || getMethod() == Method.DELETE) {
			return null;
		}

		String body2 = body.getBody();
		if (body2 == null) {
			return null;
		}

		try {
			return body2.getBytes(DEFAULT_CHARSET);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getBodyContentType() {
		// For any other method, such as DELETE, ContentRequest's form content type is kept.
		return getMethod() == Method.POST || getMethod() == Method.PUT ? JSON_CONTENT_TYPE : super.getBodyContentType();
	}
}
