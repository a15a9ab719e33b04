/*
 * Lazily builds two OkHttp clients under the class lock. The base client has 15-second connect and
 * read timeouts and a User-Agent interceptor. The default client comes from its newBuilder, so it
 * keeps those settings and that interceptor.
 */
package http.core.client;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The shared OkHttp clients: the base one that every client is built from (it sends the app's User-Agent), and the
 * default one.
 */
public class ClientProvider {
    /**
     * Volatile because the interceptor reads it on request threads; a new value applies to later
     * requests even on clients already built, and while it is null requests go out unchanged.
     */
    private static volatile String userAgent;
    private static OkHttpClient baseClient;
    private static OkHttpClient defaultClient;

    public static synchronized OkHttpClient baseClient() {
        if (baseClient == null) {
            baseClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(chain -> userAgent == null ? chain.proceed(chain.request())
                            : chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build()))
                    .build();
        }
        return baseClient;
    }

    public static synchronized OkHttpClient defaultClient() {
        if (defaultClient == null) {
            defaultClient = baseClient().newBuilder().build();
        }
        return defaultClient;
    }

    public static void setUserAgent(String agent) {
        userAgent = agent;
    }
}
