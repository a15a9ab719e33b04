package com.cyvolio.analytics.config;

/**
 * Stand-in for the vendor analytics SDK's settings (its AAR is not served): logging is on while the agent is in
 * debug mode.
 */
public class AnalyticsConfig {
    private static boolean logEnabled;

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
