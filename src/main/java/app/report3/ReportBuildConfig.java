/*
 * Compile-time constants for the report module's release build, flavor and version. Readers get
 * them inlined, so a changed value reaches them only after they are recompiled.
 */
package app.report3;

public final class ReportBuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "teenpatti";
    public static final String PACKAGE_NAME = "com.xl.basic.report";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "2.6010.0";
}
