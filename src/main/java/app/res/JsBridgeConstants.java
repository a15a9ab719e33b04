/*
 * Build constants for the bridge package; static final primitives and strings are copied into any
 * code that reads them.
 */
package app.res;

public final class JsBridgeConstants {
    public static final boolean DEBUG = false;

    public static final String PACKAGE_NAME = "com.xl.basic.web.jsbridge";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "2.6000.4";
}
