/*
 * Exposes app identity values from AppCustomBase: the five constants are read once, when this
 * class is first initialized, so later option changes are not seen, while the package-info methods
 * query AppCustomBase on each call.
 */
package app.analytics.hubble;

import com.xl.basic.appcustom.base.AppCustomBase;

import app.custom.api.CustomInfo;

public class AppInfo {
  public static final String PRODUCT_ID = AppCustomBase.getAppCustomOptions().getProductId();
  public static final String PRODUCT_KEY = AppCustomBase.getAppCustomOptions().getProductKey();
  public static final String CHANNEL = AppCustomBase.getAppCustomOptions().getChannel();
  public static final String SERVER_ID = AppCustomBase.getAppCustomOptions().getServerId();
  public static final String SERVER_DOMAIN = AppCustomBase.getAppCustomOptions().getServerDomain();

  public static CustomInfo getPackageInfo() {
    return AppCustomBase.getAppPackageInfo();
  }

  public static String getPackageName() {
    return getPackageInfo().getAppId();
  }

  public static String getAppChannel() {
    // Returns the package info's region, which is a separate source from the CHANNEL option.
    return getPackageInfo().getRegion();
  }
}
