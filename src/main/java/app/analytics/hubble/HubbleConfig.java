/*
 * Fixed release settings for Hubble reporting; HubbleReporter passes DEBUG to the agent as its
 * debug mode.
 */
package app.analytics.hubble;

public final class HubbleConfig {
  public static final boolean DEBUG = false;
  public static final String REPORT_NAMESPACE = "com.xl.basic.report.analytics.hubble";
  public static final String BUILD_TYPE = "release";
  public static final int LOG_LEVEL = 1;
  public static final String SDK_VERSION = "2.6000.0";
}
