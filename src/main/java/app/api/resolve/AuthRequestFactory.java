/*
 * Supplies the server-specific parts of the token flow for TokenManager: the token header name,
 * the authorize and refresh paths, turning a response into AuthInfo, building errors and creating
 * the AuthRequest.
 */
package app.api.resolve;

import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

import network.auth.core.AuthInfo;
import network.auth.core.NetworkClient;
import app.net.request.AuthRequest;

public abstract class AuthRequestFactory {
    public abstract String getTokenHeaderName();

    public abstract String getCreatePath();

    public abstract String getRefreshPath();

    public abstract AuthInfo parseData(JSONObject response);

    public abstract <T> VolleyError buildError(T obj, String message, Map<String, String> headers);

    public abstract AuthRequest createRequest(String url, boolean ignoreToken, String token, TokenManager.TokenCallback authCallback, NetworkClient environment);
}
