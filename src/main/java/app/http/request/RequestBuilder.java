/*
 * Produces SignedRequest objects whose URL is the result of CryptoUtils.signRequest over the raw
 * url, method and body. The CryptoUtils is chosen when the builder is made: an explicit one, else
 * the session's binding info from GameRuntime, else a static default built from the settings'
 * crypto key. The body goes to SignedRequest unchanged, with null as the last argument.
 */
package app.http.request;

import androidx.annotation.NonNull;

import app.config3.AppContext;
import app.core.runtime.GameRuntime;
import app.sign.CryptoUtils;
import app.sign.SignedRequest;

/**
 * Builds a SignedRequest whose URL is produced by a CryptoUtils config from the body and method.
 */
public class RequestBuilder {
    /**
     * Built when the class is initialised, so AppContext settings must be ready before
     * RequestBuilder is first used.
     */
    private static CryptoUtils defaultConfig = new CryptoUtils(AppContext.getSettings().getCryptoKey());

    @NonNull
    private final CryptoUtils config;
    private final String method;
    private final String url;
    private String body;

    public RequestBuilder(String url) {
        this(url, null, "GET", RequestBuilder.resolveDefaultConfig());
    }

    public static SignedRequest get(String url) {
        return execute(url, null, "GET");
    }

    public static SignedRequest execute(String url, String body, String method) {
        return new RequestBuilder(url, body, method, RequestBuilder.resolveDefaultConfig()).build();
    }

    public static SignedRequest executeWith(String url, String body, String method, CryptoUtils config) {
        if (config == null) {
            config = RequestBuilder.resolveDefaultConfig();
        }
        return new RequestBuilder(url, body, method, config).build();
    }

    @NonNull
    private static CryptoUtils resolveDefaultConfig() {
        // Checked again for every builder, so a session binding present now takes priority over
        // the default. An existing builder keeps the config it was made with, because config is
        // final.
        CryptoUtils sessionConfig = GameRuntime.getSession().getBindingInfo();
        return sessionConfig != null ? sessionConfig : RequestBuilder.defaultConfig;
    }

    public SignedRequest build() {
        return new SignedRequest(getFullUrl(), body, method, null);
    }

    public String getBody() {
        return body;
    }

    public String getFullUrl() {
        // signRequest runs on every call and is not cached; build() calls it once.
        return buildUrl();
    }

    public String buildUrl() {
        return this.config.signRequest(url, method, body);
    }

    public RequestBuilder(String url, String body, String method) {
        this(url, body, method, RequestBuilder.resolveDefaultConfig());
    }

    private RequestBuilder(String url, String body, String method, @NonNull CryptoUtils config) {
        super();
        this.config = config;
        this.method = method;
        this.url = url;
        this.body = body;
    }
}
