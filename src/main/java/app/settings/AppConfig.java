/*
 * Compile-time switches and names. As constants they are inlined by javac, so callers must be
 * recompiled after any change.
 */
package app.settings;

/**
 * App 中公共的開關設定
 *
 */
public final class AppConfig {

    public static final boolean debug = false;

    public static final String umengPackage = "com.sampleapp.umeng";
    public static final String buildType = "release";

    public static final String channel = "basegp";
    public static final boolean enabled = true;
}
