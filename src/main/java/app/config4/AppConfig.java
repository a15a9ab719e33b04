/*
 * Build-time constants for this module: a debug flag, the application id and the build type.
 */
package app.config4;

public final class AppConfig {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.xl.basic.router";
    public static final String BUILD_TYPE = "release";
}
