/*
 * A BaseRequest whose one-argument constructor attaches the app-wide resolver from AppContext, so
 * paths starting with "/" are resolved when turned into a string; createWithoutResolver keeps the
 * text exactly as given.
 */
package app.net.volley;

import app.config3.AppContext;
import network.auth.core.UrlResolver;

public class ApiRequestUrl extends BaseRequest {

    public ApiRequestUrl(String url) {
        this(url, AppContext.getUrlHolder());
    }

    public static ApiRequestUrl create(String baseUrl) {
        return new ApiRequestUrl(baseUrl);
    }

    public static ApiRequestUrl createWithoutResolver(String baseUrl) {
        return new ApiRequestUrl(baseUrl, null);
    }

    @Override
    public String toString() {
        if (url != null && url.startsWith("/") && getResolver() != null) {
            return getResolver().resolve(url);
        }
        return url;
    }

    public ApiRequestUrl(String url, UrlResolver urlResolver) {
        super(url);
        setResolver(urlResolver);
    }

}
