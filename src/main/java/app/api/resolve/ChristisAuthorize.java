/*
 * Builds token create and refresh requests for the /christis/app endpoints and reads their
 * replies. Requests are POSTs with an empty JSON body and the current token in the X-XL-Auth
 * header. A response whose code is 201 becomes an AuthTokenError wrapped in a VolleyError. A code
 * of 0 has its data object parsed into AuthInfo.
 */
package app.api.resolve;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.xl.basic.network.auth.api.AuthTokenError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import network.auth.core.AuthInfo;
import network.auth.core.NetworkClient;
import app.net.request.AuthRequest;

public class ChristisAuthorize extends AuthRequestFactory {
    private static final String AUTHORIZE_PATH = "/christis/app/authorize";


    private static final String REFRESH_PATH = "/christis/app/refresh";


    public ChristisAuthorize() {
    }

    @Override
    public AuthRequest createRequest(String url, boolean forceCreate, String token, TokenManager.TokenCallback info, NetworkClient context) {
        // The callback serves as both the success and the error listener, and the binding info
        // comes from the client's dispatcher.
        AuthRequest request = new AuthRequest(Request.Method.POST, url, "{}", info, info, context.getDispatcher().getBindingInfo(), context);


        request.setShouldCache(false);
        // The auth request's own responses skip the token-error check.
        request.setTokenErrorCheckEnabled(false);
        //设置token,如果没有就用空字符串填充
        request.put(getTokenHeaderName(), token == null ? "" : token);
        // Unless forceCreate is set, Session-Id and User-Id are removed from the header map; any
        // exception there is swallowed and the request is returned anyway.
        if (!forceCreate) {
            try {
                Map<String, String> headers = request.getHeaders();
                headers.remove("Session-Id");
                headers.remove("User-Id");
            } catch (Throwable ignored) {

            }
        }
        return request;
    }

    /**
     * Returns a JSONObject as is, and parses a String only if it contains the text "code". Parse
     * failures, other types and objects with no "code" key give null. For example, {"msg":"code"}
     * passes the text check but has no such key, so it yields null.
     */
    private static <T> JSONObject toJsonObject(T data) {
        JSONObject json = null;
        if (data instanceof JSONObject) {
            json = (JSONObject) data;
        } else if (data instanceof String) {
            String origin = (String) data;
            if (origin.contains("code")) {
                try {
                    json = new JSONObject(origin);
                } catch (JSONException ignored) {
                }
            }
        }
        if (json != null && !json.has("code")) {
            return null;
        }
        return json;
    }

    @Override
    public <T> VolleyError buildError(T obj, String url, Map<String, String> headers) {
        JSONObject source = toJsonObject(obj);
        if (source == null) {
            return null;
        }
        // A non-numeric code reads as 0 and is not treated as a token error.
        int code = source.optInt("code");
         if (code == 201) {
            String message = source.optString("result");
            AuthTokenError error = new AuthTokenError("Server Error: Auth token code " + code + " - " + message);
            error.setCode(code);
            error.setUrl(url);
            if (headers != null) error.setToken(headers.get(getTokenHeaderName()));
            VolleyError volleyError = new VolleyError(error);
            return volleyError;
        }

        return null;
    }

    @Override
    public AuthInfo parseData(JSONObject object) {
        // The default of -1 keeps a missing code from counting as success; a data object that
        // AuthInfo cannot build also gives null.
        int code = object.optInt("code", -1);
        if (code == 0) {
            AuthInfo info = AuthInfo.fromJson(object.optJSONObject("data"));
            if (info != null) {
                return info;
            }
        }
        return null;
    }

    @Override
    public String getTokenHeaderName() {
        return "X-XL-Auth";
    }


    @Override
    public String getCreatePath() {
        return AUTHORIZE_PATH;
    }

    @Override
    public String getRefreshPath() {
        return REFRESH_PATH;
    }
}
