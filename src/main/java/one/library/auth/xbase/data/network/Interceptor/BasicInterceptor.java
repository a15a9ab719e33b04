/*
 * OkHttp interceptor that stamps a fixed set of headers onto each request before passing it on. A
 * Builder collects the name/value pairs in insertion order and hands its map to the interceptor.
 * On each call the interceptor copies every entry onto a new request built from the incoming one.
 */
package one.library.auth.xbase.data.network.Interceptor;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds fixed headers to every request of the Xbase client.
 */
public class BasicInterceptor implements Interceptor {
    /**
     * The same map object the Builder filled, because build passes it on without copying.
     */
    private final Map<String, String> headers;

    private BasicInterceptor(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> e : headers.entrySet()) {
            // header replaces any header of that name already on the request, so these values win
            // over earlier ones.
            builder.header(e.getKey(), e.getValue());
        }
        return chain.proceed(builder.build());
    }

    public static class Builder {
        private final Map<String, String> headers = new LinkedHashMap<>();

        public Builder addHeaderParam(String key, String value) {
            // A null value is stored as an empty string. Putting a key twice keeps the later value
            // in the key's first position.
            headers.put(key, value == null ? "" : value);
            return this;
        }

        public BasicInterceptor build() {
            return new BasicInterceptor(headers);
        }
    }
}
