/*
 * Lazily builds one shared OkHttpClient and returns the same instance to every caller. Each
 * request gets an X-Device-ID header from DEVICE_ID, then passes a retry interceptor and a
 * BASIC-level logger. Redirects are followed, there is no response cache, and connect, write and
 * read timeouts are 30 seconds each.
 */
package one.library.auth.xbase;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import one.library.auth.xbase.data.network.Interceptor.BasicInterceptor;
import one.library.auth.xbase.data.network.Interceptor.RetryInterceptor;
import one.library.logger.Logger;

public class XbaseOkHttpClient {
    private static final String TAG = "XbaseAuth";

    private static volatile OkHttpClient instance = null;
    /**
     * Read only while the client is first built, so assigning it after the first getOkHttpClient()
     * call no longer changes the header that is sent.
     */
    public static String DEVICE_ID = "";

    /**
     * Double-checked locking on the volatile field, so the client is built once even when several
     * threads call this together.
     */
    public static OkHttpClient getOkHttpClient() {
        if (instance == null) {
            synchronized (XbaseOkHttpClient.class) {
                if (instance == null) {
                    instance = initOkHttpClient();
                }
            }
        }
        return instance;
    }

    private static OkHttpClient initOkHttpClient() {
        BasicInterceptor.Builder basicInterceptorBuilder = new BasicInterceptor.Builder();
        basicInterceptorBuilder.addHeaderParam("X-Device-ID", DEVICE_ID);

        BasicInterceptor basicInterceptor = basicInterceptorBuilder.build();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message ->
                Logger.info(TAG, message)
        );
        // Bodies carry tokens and credentials, so only request lines are logged
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // Application interceptors run in the order they are added, so the device header is
        // already on the request when it reaches the retry and logging interceptors.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(basicInterceptor)
                .addInterceptor(new RetryInterceptor(2))
                .addInterceptor(loggingInterceptor)
                .followRedirects(true)
                .followSslRedirects(true)
                .retryOnConnectionFailure(true)
                .cache(null)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);

        return builder.build();
    }

}
