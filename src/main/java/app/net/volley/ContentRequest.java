/*
 * Form-style Volley request built around a SignedRequest, whose signed URL becomes the request URL
 * and which also supplies the body. On delivery, the token manager checks each response together
 * with the request headers, and a reported problem is sent down the error path instead of to the
 * success listener. Errors are logged through the request config before they are passed on. Each
 * request has caching off, a 5000 ms timeout with one retry, and is registered with its config
 * when one is given.
 */
package app.net.volley;

import android.text.TextUtils;

import androidx.annotation.CallSuper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import app.http.request.RequestBuilder;
import app.sign.CryptoUtils;
import app.sign.SignedRequest;

public abstract class ContentRequest<T> extends ApiRequest<T> {
	public static final String DEFAULT_CHARSET = "utf-8";
	public static final String FORM_CONTENT_TYPE = String.format("application/x-www-form-urlencoded; charset=%s", DEFAULT_CHARSET);
	public static final String JSON_CONTENT_TYPE = String.format("application/json; charset=%s", DEFAULT_CHARSET);

	@Override
	public void setConfig(ComponentBase config) {
		super.setConfig(config);
	}

	@Override
	public void deliverError(VolleyError error) {
		// Only the cause is logged, and it may be null for errors built without one.
		if (error != null) {
			getRequestConfig().logError(getUrl(), error.getCause());
		}
		super.deliverError(error);
	}

	@Override
	@CallSuper
	public void deliverResponse(T response) {
		// A non-null result from buildError is delivered as an error and passed to onError, and
		// the success listener is not called; with checking off, or when buildError returns null,
		// the response goes to ApiRequest's timed delivery.
		if (isHeaderCheckEnabled()) {
			Map<String, String> requestHeaders = null;
			try {
				// If loading the headers fails, requestHeaders stays null and buildError still
				// runs with null headers.
				requestHeaders = getHeaders();
			} catch (AuthFailureError error) {
			}
			VolleyError error = getTokenManager().buildError(response, getUrl(), requestHeaders);
			if (error != null) {
				deliverError(error);
				getTokenManager().onError(error);
			}
			else {
				super.deliverResponse(response);
			}
		}
		else {
			super.deliverResponse(response);
		}
	}


	public ContentRequest(int method, String url, String params, Response.Listener<T> successListener, Response.ErrorListener errorListener) {
		this(method, url, params, successListener, errorListener, null);
	}

	public ContentRequest(int method, String url, String params, Response.Listener<T> successListener, Response.ErrorListener errorListener, CryptoUtils securityHandler) {
		// RequestBuilder turns the URL, params, method name and optional signer into a
		// SignedRequest; config is null, so the shared queue's config applies until setConfig is
		// called.
		this(method, RequestBuilder.executeWith(url, params, describeCode(method), securityHandler), successListener, errorListener, null);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return super.getHeaders();
	}

	public boolean isHeaderCheckEnabled() {
		return headerCheckEnabled;
	}

	public void setHeaderCheckEnabled(boolean checkHeaders) {
		this.headerCheckEnabled = checkHeaders;
	}


	@Override
	public abstract Response<T> parseNetworkResponse(NetworkResponse response);

	public ContentRequest(int method, SignedRequest body, Response.Listener<T> successListener, Response.ErrorListener errorListener, ComponentBase config) {
		super(method, body.getSignedUrl(), successListener, errorListener, config);
		this.body = body;
		setShouldCache(false);
		// Backoff multiplier 1 keeps the single retry at the same 5000 ms timeout.
		setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1f));

		// With a config, the request is passed to trackRequest here, during construction.
		if (config != null) {
			config.trackRequest(this);
		}

		// GET requests carry a form Content-Type header even though getBody never sends a body for
		// them.
		if (method == Method.GET) {
			put("Content-Type", FORM_CONTENT_TYPE);
		}
	}


	public SignedRequest body;
	private boolean headerCheckEnabled = true;

	@Override
	public byte[] getBody() throws AuthFailureError {
		// GET and DELETE never send a body; for other methods, a null or empty body string also
		// yields no body.
		if (getMethod() == Method.GET || getMethod() == Method.DELETE) {
			return null;
		}

		String bodyString = body.getBody();
		if (TextUtils.isEmpty(bodyString)) {
			return null;
		}

		try {
			return bodyString.getBytes(DEFAULT_CHARSET);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getBodyContentType() {
		return FORM_CONTENT_TYPE;
	}

}
