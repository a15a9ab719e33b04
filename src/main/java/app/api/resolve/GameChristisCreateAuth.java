/*
 * Provides token create and refresh support for the /api/game_christis/app endpoints. It builds
 * POST requests that carry the token in the X-Auth-Token header and, when the token is present, in
 * an "authentication" field of the body. The three token codes become an AuthTokenError inside a
 * VolleyError that also holds the JSON as a response body. A code of 0 is parsed into AuthInfo.
 */
package app.api.resolve;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.xl.basic.network.auth.api.AuthTokenError;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import network.auth.core.AuthInfo;
import network.auth.core.NetworkClient;
import app.net.request.AuthRequest;

public class GameChristisCreateAuth extends AuthRequestFactory {
    /**
     * Server codes that buildError treats as token failures.
     */
    public static final int CODE_TOKEN_INVALID = 50301;
    public static final int CODE_TOKEN_EXPIRED = 50315;
    public static final int CODE_TOKEN_REVOKED = 50307;

    //token失效的返回错误码

    private static final String CREATE_PATH = "/api/game_christis/app/create";

    private static final String REFRESH_PATH = "/api/game_christis/app/refresh";


    public GameChristisCreateAuth() {
    }

    @Override
    public AuthRequest createRequest(String url, boolean forceCreate, String token, TokenManager.TokenCallback info, NetworkClient context) {
        // A null or empty token leaves the body as "{}", while the header below still gets an
        // empty string.
        JSONObject object = new JSONObject();
        if (!TextUtils.isEmpty(token)) {
            try {
                object.put("authentication", token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AuthRequest request = new AuthRequest(Request.Method.POST, url, object.toString(), info, info, context.getDispatcher().getBindingInfo(), context);

        request.setShouldCache(false);
        request.setTokenErrorCheckEnabled(false);
        //设置token,如果没有就用空字符串填充
        request.put(getTokenHeaderName(), token == null ? "" : token);
        // Without forceCreate, Session-Id and User-Id are dropped from the header map, and any
        // failure there is ignored.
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
     * Gives null for anything but a JSONObject or a parseable String containing "code", and for
     * any object lacking a "code" key.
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
        int code = source.optInt("code");
        // Any other code, including a non-numeric one read as 0, means no error.
        if (code != CODE_TOKEN_EXPIRED
                && code != CODE_TOKEN_INVALID
                && code != CODE_TOKEN_REVOKED
        ) {
            return null;
        }
        // The text comes from "msg" here; for example, code 50315 with msg "expired" yields
        // "Server Error: Auth token code 50315 - expired".
        String message = source.optString("msg");
        AuthTokenError error = new AuthTokenError("Server Error: Auth token code " + code + " - " + message);
        error.setCode(code);
        error.setUrl(url);
        if (headers != null) error.setToken(headers.get(getTokenHeaderName()));
        // Invalid and revoked tokens are set not to refresh automatically, so only an expired one
        // asks for it.
        if (code == CODE_TOKEN_EXPIRED) {
            error.setNeedAutoRefreshToken(true);
        } else {
            error.setNeedAutoRefreshToken(false);
        }
        NetworkResponse networkResponse = null;
        try {
            // The JSON is re-encoded as UTF-8 bytes so the error carries a readable body; if the
            // encoding lookup fails the response stays null.
            networkResponse = new NetworkResponse(source.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        VolleyError volleyError;
        try {
            // initCause throws if a cause is already set; the fallback keeps the token error as
            // cause but drops the body.
            volleyError = new VolleyError(networkResponse);
            volleyError.initCause(error);
        } catch (Exception e) {
            //cause 不能设置 就像传入
            volleyError = new VolleyError(error);
        }
        return volleyError;
    }

    @Override
    public AuthInfo parseData(JSONObject object) {
        // A missing code defaults to -1, and only a code of 0 with a data object that AuthInfo
        // accepts gives a result.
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
        return "X-Auth-Token";
    }


    @Override
    public String getCreatePath() {
        return CREATE_PATH;
    }

    @Override
    public String getRefreshPath() {
        return REFRESH_PATH;
    }
}
