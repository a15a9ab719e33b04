/*
 * Read-only view of the product's identity, device, language, region and account flags, which
 * callers read through these getters.
 */
package app.custom.api.product;

/**
 * The product's identity and switches as the bundled custom config gives them (CustomInfoBase).
 */
public interface ProductInfo {
    String getAppId();

    String getAppName();

    String getChannel();

    String getDeviceId();

    String getImei();

    String getLanguage();

    String getPackageName();

    boolean isDebug();

    String getRegion();

    String getVersionCode();

    String getSource();

    boolean isLogin();

    boolean isVip();

    boolean isTest();

    String getSession();
}
