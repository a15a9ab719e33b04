/*
 * Holds a URL string and an optional UrlResolver; toString hands text that starts with "/" to the
 * resolver when one is set and returns anything else, including null, unchanged.
 */
package app.net.volley;

import network.auth.core.Url;
import network.auth.core.UrlResolver;

public class BaseRequest extends Url {
    public String url;
    private UrlResolver resolver;

    public UrlResolver getResolver() {
        return resolver;
    }

    public void setResolver(UrlResolver resolver) {
        this.resolver = resolver;
    }

    public BaseRequest(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        if (url != null && url.startsWith("/") && getResolver() != null) {
            return getResolver().resolve(url);
        }

        return url;
    }
}
