package app.crashreport;

public final class BuildConfig {

    public final static boolean debug = false;

    public final static String reportPackage = "com.xl.basic.report.crash";

    public final static String buildType = "release";

    public final static String productFlavor = "teenpatti";

    public final static int versionCode = 1;

    public final static String versionName = "2.6010.0";

}
