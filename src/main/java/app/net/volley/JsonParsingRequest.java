/*
 * Request that reads the response bytes as JSON text and returns a JSONObject. An optional
 * interceptor sees the raw response first and replaces parsing when it returns a non-null
 * Response. The constructors turn the different parameter forms into a JSON string body, which is
 * then sent under BodyRequest's JSON-type and GET/DELETE rules.
 */
package app.net.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParsingRequest extends BodyRequest<JSONObject> {
	public JsonParsingRequest(int method, String url, String params, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
		super(method, url, params, successListener, errorListener);
	}

	public JsonParsingRequest(int method, String url, JSONObject params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// A null object becomes "{}", so POST and PUT still send an empty JSON object rather than
		// no body.
		this(method, url, params == null ? "{}" : params.toString(), listener, errorListener);
	}

	public JsonParsingRequest(int method, String url, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
		this(method, url, "{}", successListener, errorListener);
	}

	public JsonParsingRequest(int method, String url, JSONArray list, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
		// A null array becomes "[]"; the body may be an array even though the reply must parse as
		// an object.
		this(method, url, list == null ? "[]" : list.toString(), successListener, errorListener);
	}

	public JsonParsingRequest(String url, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
		this(Method.GET, url, successListener, errorListener);
	}

	public interface ResponseInterceptor {
		Response<JSONObject> intercept(NetworkResponse response);
	}

	private ResponseInterceptor interceptor;

	@Override
	public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		// A null result from the interceptor falls through to normal parsing.
		if (interceptor != null) {
			Response<JSONObject> response2 = interceptor.intercept(response);
			if (response2 != null) {
				return response2;
			}
		}
		try {
			String jsonString;

			// The charset comes from the response's Content-Type header, with utf-8 when none is
			// given; a reply that is not a JSON object, such as a top-level array, ends in a
			// ParseError.
			jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, DEFAULT_CHARSET));

			return Response.success(
					new JSONObject(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}

	public void setInterceptor(ResponseInterceptor interceptor) {
		this.interceptor = interceptor;
	}
}
