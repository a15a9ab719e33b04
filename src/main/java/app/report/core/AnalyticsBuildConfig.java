/*
 * Build constants for the analytics module. As compile-time constants, they are inlined into every
 * class that reads them.
 */
package app.report.core;

public final class AnalyticsBuildConfig {
    public static final String ANALYTICS_PACKAGE = "com.xl.basic.report.analytics";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "2.6000.0";
}
