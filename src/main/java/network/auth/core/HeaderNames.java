/*
 * Header name strings gathered as interface constants, so all code that sets or reads these
 * headers shares one spelling; each value is the literal hyphenated, capitalized name.
 */
package network.auth.core;

public interface HeaderNames {
	String SESSION_ID = "Session-Id";
	String USER_ID = "User-Id";
	String COUNTRY_CODE = "Country-Code";
	String DEVICE_LANGUAGE = "Device-Language";
	String DEVICE_ID = "Device-Id";
	String DEVICE_ID_HUBBLE = "Device-Id-Hubble";
	String DEVICE_ID_TP = "Device-Id-TP";
	String ACCOUNT_ID = "Account-Id";
	String PRODUCT_ID = "Product-Id";
	String CHANNEL = "Channel";
	String VERSION_CODE = "Version-Code";
	String VERSION_NAME = "Version-Name";
	String APP_CORE_ID = "App-Core-Id";
	String XL_AUTH = "X-XL-Auth";
	String AUTH_TOKEN = "X-Auth-Token";
}
