/*
 * Fixed release settings for Kibana reporting: debugging off, log level 1, and namespace and SDK
 * version strings.
 */
package app.analytics.kibana;

public final class KibanaConfig {
  public static final boolean DEBUG = false;
  public static final String REPORT_NAMESPACE = "com.xl.basic.report.analytics.kibana";
  public static final String BUILD_TYPE = "release";
  public static final int LOG_LEVEL = 1;
  public static final String SDK_VERSION = "2.6000.0";
}
