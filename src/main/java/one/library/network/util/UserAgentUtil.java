/*
 * Keeps one process-wide User-Agent string. setUserAgent builds and stores it, and getUserAgent
 * answers it or falls back to the platform's default.
 */
package one.library.network.util;

import android.os.Build;
import android.text.TextUtils;

/**
 * The User-Agent of the app's OkHttp clients: the app's own name and version, then the device.
 */
public class UserAgentUtil {
    private static String userAgent;

    /** Sets the app part (for example "Name/1.0") and returns the full User-Agent. */
    public static String setUserAgent(String app) {
        // Appends the Android release and model. For example, app Name/1.0 on release 13 and model
        // M gives Name/1.0 (Linux; Android 13; M).
        userAgent = app + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        return userAgent;
    }

    public static String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            // Reached only before setUserAgent runs, since a stored value always has text. Answers
            // the http.agent system property, or an empty string if it is missing.
            return System.getProperty("http.agent", "");
        }
        return userAgent;
    }
}
