/*
 * Retries a call on IOException, making maxRetry + 1 attempts in all, and rethrows the last
 * failure once they are used up.
 */
package one.library.auth.xbase.data.network.Interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request again when it fails with an IOException, up to maxRetry more times.
 */
public class RetryInterceptor implements Interceptor {
    private final int maxRetry;

    public RetryInterceptor(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        IOException last = null;
        // Counts from 0 through maxRetry inclusive: maxRetry 2 gives attempts 0, 1 and 2. Only
        // IOException is caught, so an HTTP error status comes back as a response and is returned
        // without retry.
        for (int i = 0; i <= maxRetry; i++) {
            try {
                return chain.proceed(request);
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }
}
