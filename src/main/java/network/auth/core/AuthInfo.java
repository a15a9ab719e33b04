/*
 * Holds one authorization: its token, signature key, creation and expiry times, device id and
 * origin, plus the raw JSON it came from. fromJson builds an instance from a stored or received
 * object, and toJson writes it back. A round trip keeps unknown keys through the extra object,
 * while the known keys are rewritten from the fields.
 */
package network.auth.core;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.sign.CryptoUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权信息的封装
 */
public class AuthInfo {

	private String token;
	private String signatureKey;
	private long createAt;
	private long expireAt;
	/**
	 * fromLocal and replacedToken live only in memory; neither fromJson nor toJson touches them.
	 */
	private boolean fromLocal;
	private String tokenOrigin;
	private String replacedToken;
	private JSONObject extra;
	private String deviceId;

	@Nullable
	public static AuthInfo fromJson(JSONObject bean) {
		// A null object or a missing auth key yields null; an auth key holding an empty string
		// also yields null, after parsing, below.
		if (bean == null || !bean.has("auth")) {
			return null;
		}

		AuthInfo info = new AuthInfo();
		info.setToken(bean.optString("auth"));
		info.setSignatureKey(bean.optString("signature_key"));
		info.setCreateAt(bean.optLong("create_at"));
		info.setExpireAt(bean.optLong("expire_at"));
		info.setDeviceId(bean.optString("device"));
		if (TextUtils.isEmpty(info.getToken())) {
			return null;
		}
		String localBindDeviceId = bean.optString("local_bind_device_id");
		// The device key wins, and local_bind_device_id, the key toJson writes, is only the
		// fallback, so a saved object read back keeps its device id.
		if (TextUtils.isEmpty(info.getDeviceId())) {
			info.setDeviceId(localBindDeviceId);
		}
		info.setTokenOrigin(bean.optString("local_token_origin"));
		info.setExtra(bean);
		return info;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public long getCreateAt() {
		return createAt;
	}

	public long getExpireAt() {
		return expireAt;
	}

	public JSONObject getExtra() {
		return extra;
	}

	/**
	 * Neither written by toJson nor read by fromJson, so it is false again after a reload.
	 */
	private boolean refreshed = false;

	public String getReplacedToken() {
		return replacedToken;
	}

	@Nullable
	public CryptoUtils getSignatureInfo() {
		// Builds a new CryptoUtils on each call; a null or empty key gives null.
		return (!TextUtils.isEmpty(signatureKey)) ? new CryptoUtils(signatureKey) : null;
	}

	public String getSignatureKey() {
		return signatureKey;
	}

	public String getToken() {
		return token;
	}

	public String getTokenOrigin() {
		return tokenOrigin;
	}

	public boolean isRefreshed() {
		return refreshed;
	}

	public boolean isFromLocal() {
		return fromLocal;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setCreateAt(long createAt) {
		this.createAt = createAt;
	}

	public void setRefreshed(boolean refreshed) {
		this.refreshed = refreshed;
	}

	public void setExpireAt(long expireAt) {
		this.expireAt = expireAt;
	}

	public void setExtra(JSONObject extra) {
		this.extra = extra;
	}

	public void setFromLocal(boolean fromLocal) {
		this.fromLocal = fromLocal;
	}

	public void setReplacedToken(String replacedToken) {
		this.replacedToken = replacedToken;
	}

	public void setSignatureKey(String signatureKey) {
		this.signatureKey = signatureKey;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTokenOrigin(String tokenOrigin) {
		this.tokenOrigin = tokenOrigin;
	}

	@Override
	public String toString() {
		return "AuthInfo{" +
				"mToken='" + token + '\'' +
				", mSignatureKey='" + signatureKey + '\'' +
				", mCreateAt=" + createAt +
				", mExpireAt=" + expireAt +
				", mIsFromLocal=" + fromLocal +
				", mTokenOrigin=" + tokenOrigin +
				", mReplacedToken=" + replacedToken +
				'}';
	}

	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		try {
			if (extra != null) {
				// Copies every extra key first, so the known keys put afterwards override any
				// stale values carried in extra.
				Iterator<?> keys = extra.keys();
				while (keys.hasNext()) {
					Object next = keys.next();
					try {
						result.putOpt(next.toString(), extra.opt(next.toString()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			result.put("auth", token);
			result.put("signature_key", signatureKey);
			result.put("create_at", getCreateAt());
			result.put("expire_at", getExpireAt());
			result.put("local_bind_device_id", getDeviceId());
			result.put("local_token_origin", getTokenOrigin());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

}
