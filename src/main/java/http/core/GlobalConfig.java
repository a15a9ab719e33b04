/*
 * Holds a static context and OkHttp client set by init; both getters return null before init, and
 * init keeps the application context rather than the one passed in.
 */
package http.core;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * The application context and the OkHttp client the network library works with.
 */
public class GlobalConfig {
    private static Context context;
    private static OkHttpClient client;

    public static void init(Context context, OkHttpClient client) {
        GlobalConfig.context = context.getApplicationContext();
        GlobalConfig.client = client;
    }

    public static Context getContext() {
        return context;
    }

    public static OkHttpClient getClient() {
        return client;
    }
}
