/*
 * Fetches the custom primary and secondary base URLs from AppCustomBase on each call;
 * ReportRequest uses the secondary one.
 */
package app.analytics.kibana;

import com.xl.basic.appcustom.base.AppCustomBase;

public class KibanaUrls {
  public static String getPrimaryUrl() {
    return AppCustomBase.getAppCustomUrl().getPrimaryUrl();
  }

  public static String getSecondaryUrl() {
    return AppCustomBase.getAppCustomUrl().getSecondaryUrl();
  }
}
