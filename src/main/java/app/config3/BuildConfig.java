package app.config3;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.xl.basic.network";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "teenpatti";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.6020.0";
}
