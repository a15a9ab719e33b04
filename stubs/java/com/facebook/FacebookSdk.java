package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's entry (a sign-in and ads service, not rebuilt): it keeps the
 * application id and whether it was initialised; it talks to no server.
 */
public class FacebookSdk {
    private static volatile String applicationId;
    private static volatile boolean initialized;

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void sdkInitialize(Context context) {
        // No application id is checked; the SDK throws when none is set.
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
