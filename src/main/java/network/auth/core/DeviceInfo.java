package network.auth.core;

import app.custom.api.CustomInfo;

/**
 * 协议中需要用到的设备信息
 */
public abstract class DeviceInfo extends AuthConfig {

	/**
	 * Device and app identity used to fill protocol headers.
	 */
	public abstract CustomInfo getCustomInfo();

	public abstract String getAppId();

	public abstract boolean isDebug();

	public abstract String getCountryCode();

	public abstract String getLanguage();

	public abstract String getChannel();

	public abstract String getVersionCode();

	public abstract String getProductId();

	public abstract boolean isEnabled();

	/**
	 * Secret and signature values used by the protocol.
	 */
	public abstract String getSecret();

	public abstract String getSignature();

	public abstract String getDeviceToken();

	public abstract boolean isOverseas();

	public abstract String getRegion();

	public abstract String getToken();

	public abstract String getUserId();
}
