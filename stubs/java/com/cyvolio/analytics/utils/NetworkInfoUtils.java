package com.cyvolio.analytics.utils;

import android.content.Context;

/**
 * Stand-in for the vendor analytics SDK's network-address helper (see HubbleAgent). Android hides
 * the Wi-Fi and MAC addresses from apps, so both are unknown (null) and GuidManager makes its
 * random guid.
 */
public class NetworkInfoUtils {

    public static String getWifiAddress(Context context) {
        return null;
    }

    public static String getMacAddress(Context context) {
        return null;
    }
}
