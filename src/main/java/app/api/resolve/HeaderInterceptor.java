/*
 * OkHttp interceptor that stamps each outgoing request with the headers from config's header
 * provider, read fresh on every call, then sends the rebuilt request on down the chain.
 */
package app.api.resolve;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    public final AuthNetworkBase config;


    public HeaderInterceptor(AuthNetworkBase config) {
        this.config = config;

    }

    /**
     * Returns the URL text unchanged; the method and body do not affect the result.
     */
    private String buildUrl(String method, HttpUrl httpUrl, RequestBody body) {
        String url = httpUrl.toString();
        return url;
    }

    @NonNull
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder newBuilder = request.newBuilder();
        // Builder.header replaces any value already present under the same name, so the provider's
        // headers win over the caller's.
        for (Map.Entry<String, String> entry : config.getHeaderProvider().getHeaders().entrySet()) {
            newBuilder.header(entry.getKey(), entry.getValue());
        }
        newBuilder.url(buildUrl(request.method(), request.url(), request.body()));
        return chain.proceed(newBuilder.build());
    }


}
