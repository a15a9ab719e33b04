package network.auth.core;

import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xl.basic.network.auth.api.AuthTokenError;

import app.sign.CryptoUtils;
import app.net.request.Request2;

import java.util.Map;

import org.json.JSONObject;

/**
 * Authorization Context
 */
public abstract class AuthContext {

	/**
	 * 设置授权和签名信息
	 *
	 * @param info the info to be set.
	 */
	public abstract void setAuthInfo(AuthInfo info);

	/**
	 * 获取授权和签名信息
	 *
	 * @return the authorization info, or {@code null}.
	 */
	@Nullable
	public abstract AuthInfo getAuthInfo();

	/**
	 * Resolves request paths against the current base address.
	 */
	public abstract UrlResolver getUrlResolver();

	/**
	 * Returns the local signing binding, separate from the binding held in the current auth info.
	 */
	public abstract CryptoUtils getLocalBinding();

	/**
	 * 获取授权Id
	 *
	 * @return the auth token, or {@code null}.
	 */
	@Nullable
	public abstract String getToken();

	/**
	 * 获取授权中的签名密钥信息。
	 *
	 * @return 签名信息对象，可能为 {@code null}
	 */
	@Nullable
	public abstract CryptoUtils getBindingInfo();

	/**
	 * Receives request failures so the context can respond to authentication errors.
	 */
	public abstract void onError(VolleyError error);

	/**
	 * 授权令牌替换侦听器
	 */
	public interface ReplaceListener {
		/**
		 * @param authInfo 授权信息
		 * @param token    令牌
		 */
		void onTokenReplaced(AuthInfo authInfo, String token);
	}

	/**
	 * Reads the saved token; listeners registered with addReplaceListener learn of the replacement.
	 */
	public abstract void loadSavedToken();

	public abstract void addReplaceListener(ReplaceListener listener);

	public abstract void removeReplaceListener(ReplaceListener listener);

	/**
	 * Exchanges the current token for a new one.
	 */
	public abstract void refreshToken();

	/**
	 * @param request Request instance.
	 */
	public abstract void addBlockedRequest(Request2<?> request);

	/**
	 * Notified when a request fails with a token error.
	 */
	public interface TokenErrorListener {
		void onTokenError(AuthTokenError error);
	}
	public abstract void addTokenErrorListener(TokenErrorListener listener);
	public abstract void removeTokenErrorListener(TokenErrorListener listener);

	/**
	 * @param type  Request method.
	 * @param url      Request URL.
	 * @param payload  Payload.
	 * @param listener Response listener.
	 * @param errorListener Error listener.
	 */
	public abstract void request(int type, String url, JSONObject payload,  Response.Listener<JSONObject> listener,  Response.ErrorListener errorListener);
	/**
	 * Same as request, with an identifier attached to the request.
	 */
	public abstract void requestWithTag(int volleyMethod, String url, JSONObject payload, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String identifier);

	public abstract void checkDeviceIdChange();

	/**
	 * Builds a VolleyError from a response object, the request address and the sent body.
	 */
	public abstract <T> VolleyError buildError(T t,  String requestUrl, Map<String, String> body);

	public abstract boolean isBusy();

	public abstract TokenValidator getValidator();

	public abstract void addRequest(Request<?> request);

	public abstract boolean isLogin();

	public abstract void authorize();

	/**
	 * Two switches, one for token handling and one for clock-offset handling.
	 */
	public abstract void setFlags(boolean token, boolean millisOffset);

	/**
	 * validate checks a full AuthInfo, isValidToken checks a bare token string, and refresh
	 * updates the info.
	 */
	public interface TokenValidator {
		boolean isLoggedIn(AuthInfo info);
		void updateStatus(AuthInfo info);
		boolean isTokenLoggedIn(String token);
	}
}
