package app.api.resolve;

import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

import network.auth.core.AuthInfo;
import network.auth.core.NetworkClient;
import network.auth.request.AuthRequest;

/**
 * Supplies the request keys, parsing, error building and auth request construction that
 * TokenManager needs.
 */
public abstract class AuthRequestFactory {
    public abstract String getDeviceIdKey();

    public abstract String getAuthorizeRequestKey();

    public abstract String getRefreshRequestKey();

    public abstract AuthInfo parseAuthInfo(JSONObject response);

    public abstract <T> VolleyError buildError(T obj, String message, Map<String, String> headers);

    /**
     * TokenManager passes the force flag as ignoreToken, and passes the current token string,
     * which can be null.
     */
    public abstract AuthRequest buildAuthRequest(String url, boolean ignoreToken, String token, TokenManager.AuthCallback authCallback, NetworkClient environment);
}
