/*
 * Compile-time version constants. javac inlines them into callers, so changing one means
 * rebuilding those callers.
 */
package app.custom.api;

public final class CustomVersion {
    public static final String packageName = "com.xl.basic.appcustom.base";
    public static final String buildType = "release";
    public static final boolean debug = false;
    public static final String versionName = "2.6000.0";

    public static final int apiLevel = 1;
}
