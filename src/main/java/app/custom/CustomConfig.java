/*
 * Holds compile-time flag and string constants, including a JSON file name; javac inlines them, so
 * readers need rebuilding after any edit.
 */
package app.custom;

/**
 * App products 中自訂相關的配置欄位 
 *
 */
public final class CustomConfig {
    
    public static final boolean debug = false;
    // 一些公共的常數字串
    public static final String tag = "tp";
    public static final String stage = "stable";
    public static final String buildType = "release";
    public static final String packageName = "com.xl.basic.appcustom";
    
    public static final String customInfoFileName = "app_custom_info.json";
}
