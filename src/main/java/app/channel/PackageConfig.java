/*
 * Compile-time build constants: package name, debug flag, build type, version code and version
 * name.
 */
package app.channel;

public final class PackageConfig {
  public static final String PACKAGE_NAME = "com.xl.basic.packing";

  public static final boolean DEBUG = false;

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 1;

  public static final String VERSION_NAME = "2.0.0";
}
