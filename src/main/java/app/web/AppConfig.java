/*
 * Static accessors that read the product, package, version, language, URL and channel settings
 * from AppCustomBase, and the request queue from NetworkApi.
 */
package app.web;

import com.xl.basic.appcustom.base.AppCustomBase;

import app.custom.api.CustomInfo;
import app.config3.NetworkApi;
import app.net.volley.ComponentBase;
import app.sdk.AppBuildConfig;
import app.util2.AppConstants;

public class AppConfig {
    /**
     * PRODUCT_ID and PRODUCT_KEY are read once, when this class is first initialised, so later
     * changes to the custom options do not reach them, whereas the getters below read on every
     * call.
     */
    public static final String PRODUCT_ID =
            String.valueOf(AppCustomBase.getAppCustomOptions().getProductId());
    public static final String PRODUCT_KEY =
            AppCustomBase.getAppCustomOptions().getProductKey();
    /** The product name the web pages see in the user agent and cookie. */
    public static final String productName = AppConstants.APP_NAME;
    public static final String appFlavor = AppBuildConfig.FLAVOR_NAME;

    public static CustomInfo getAppPackageInfo() {
        return AppCustomBase.getAppPackageInfo();
    }

    /**
     * Calls getAppPackageInfo() each time, so the id reflects the current package info.
     */
    public static String getAppPackageName() {
        return getAppPackageInfo().getAppId();
    }

    public static ComponentBase getRequestQueue() {
        return NetworkApi.getQueue();
    }

    public static String getAppVersion() {
        return getAppPackageInfo().getVersionName();
    }

    public static String getLanguage() {
        return AppCustomBase.getAppCustomOptions().getLanguage();
    }

    public static String getAppCustomUrl() {
        return AppCustomBase.getAppCustomUrl().getBaseUrl();
    }

    /**
     * Returns the channel id.
     */
    public static String getChannelId() {
        return AppCustomBase.getAppCustomOptions().getChannelId();
    }
}
