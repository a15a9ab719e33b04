/*
 * Abstract description of the device, app build and options that the protocol needs, adding to
 * AuthConfig getters for identity, channel, version, language, flags, cipher keys and the
 * app-token paths.
 */
package network.auth.core;

import app.custom.api.CustomInfo;
import app.custom.api.CustomProvider;

/**
 * 协议中需要用到的设备信息
 */
public abstract class DeviceInfo extends AuthConfig {

	public abstract CustomInfo getCustomInfo();

	public abstract CustomProvider getCustomProvider();

	public abstract String getAppId();

	public abstract String getChannel();

	public abstract String getOptionsAppId();

	public abstract String getOptionsAppName();

	public abstract String getLanguage();

	public abstract String getSource();

	public abstract String getOptionsVersionCode();

	public abstract String getDeviceId();

	public abstract String getOptionsChannel();

	public abstract int getVersionCode();

	public abstract String getVersionName();

	public abstract boolean isVip();

	public abstract boolean isLogin();

	public abstract boolean isTest();

	public abstract Object getProperty(String key);

	/**
	 * Keys derived from the device options, used by the protocol's ciphers.
	 */
	public abstract String getEncodedKey();

	public abstract String getRegionKey();

	/**
	 * Paths of the app-token calls.
	 */
	public abstract String getAuthorizePath();

	public abstract String getRefreshPath();

	/**
	 * Reads the product id through the custom provider's cache and converts it to a string; a null
	 * provider or cache throws NullPointerException.
	 */
	public String getProductId() {
		return String.valueOf(getCustomProvider().getCache().getProductId());
	}
}
