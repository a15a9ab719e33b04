/*
 * Build-time constants for the share module: a debug flag, the application id, the build type and
 * the flavor.
 */
package app.share.helper;

public final class ShareConfig {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.xl.basic.share.teenpatti";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "stable";
}
