/*
 * Fixed build constants for the update module: its package name, build type and flavor, with debug
 * and test mode switched off.
 */
package app.update;

/**
 * Build constants of the update module.
 */
public final class UpdateConfig {

    public static final String PACKAGE_NAME = "com.xl.basic.update.teenpatti";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "stable";
    public static final boolean DEBUG = false;
    public static final boolean TEST_MODE = false;
}
