/*
 * Build constants for the web package, copied at compile time into any code that reads them.
 */
package app.web;

public final class AppConstants {
    public static final boolean DEBUG = false;

    public static final String WEB_PACKAGE = "com.xl.basic.web";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "2.6000.4";
}
