package com.cyvolio.analytics;

import android.content.Context;

import com.cyvolio.analytics.config.AnalyticsReportConfiguration;
import com.cyvolio.analytics.utils.GuidManager;

import java.util.Map;

/**
 * Stand-in for the vendor analytics agent (its AAR is not served; its server is the vendor's):
 * it uploads nothing. The device id is the persisted guid of the SDK's own GuidManager.
 */
public class HubbleAgent {

    public static void init(Context context, String channel, String serverId, String packageName,
                            String productId, String productKey) {
    }

    public static void setReportConfiguration(AnalyticsReportConfiguration configuration) {
    }

    public static void setServerDomain(String domain) {
    }

    public static void setDebugMode(boolean debug) {
        com.cyvolio.analytics.config.AnalyticsConfig.setLogEnabled(debug);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(String eventName) {
    }

    public static void onEvent(String eventName, Map<String, String> params) {
    }

    public static void setSpecialCommonParams(Map<String, String> params) {
    }

    public static String getHubbleDeviceId(Context context) {
        return GuidManager.getInstance(context).getGuid();
    }
}
