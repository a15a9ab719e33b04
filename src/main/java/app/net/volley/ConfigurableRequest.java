/*
 * Base for Request2-based requests that can be bound to a ComponentBase. setConfig makes the
 * config the client too; without one, the handler and network client come from the token manager,
 * which is the config's dispatcher when that is a TokenManager and otherwise the shared
 * GameRuntime session. Every instance turns caching off and gets a 5000 ms timeout with no retries
 * and a 500 ms retry delay.
 */
package app.net.volley;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;

import app.api.resolve.TokenManager;
import app.core.runtime.GameRuntime;
import app.net.request.Request2;
import app.sign.CryptoUtils;
import network.auth.core.NetworkClient;
import network.auth.core.Url;

public abstract class ConfigurableRequest <T> extends Request2<T> {
    private ComponentBase config;

    public ConfigurableRequest(int method, String url, String params, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // String URLs are wrapped without a resolver, so a leading "/" path is kept unresolved.
        this(method, ApiRequestUrl.createWithoutResolver(url), params, listener, errorListener);
    }

    public ConfigurableRequest(int method, Url url, String body, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
        setShouldCache(false);
        setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        setRetryDelay(500L);
    }

    @NonNull
    public TokenManager getTokenManager() {
        if (config != null && config.getDispatcher() instanceof TokenManager) {
            return ((TokenManager) config.getDispatcher());
        }

        return GameRuntime.getSession();
    }

    @Override
    @NonNull
    public abstract Request<?> createRequest(
            int method,
            String url,
            String body,
            Response.Listener<T> onSuccess,
            Response.ErrorListener errorCallback,
            @NonNull CryptoUtils helper
    );

    /**
     * Binding the config also makes it the explicit client, so getClient returns it from its first
     * branch.
     */
    public void setConfig(ComponentBase config) {
        this.config = config;
        setClient(config);
    }

    @Override
    public Handler getHandler() {
        return getTokenManager().getHandler();
    }

    @Override
    public NetworkClient getClient() {
        // Lookup order: a client set through setClient, then the config, then the token manager's
        // network client.
        NetworkClient client = super.getClient();
        if (client != null) {
            return client;
        }

        if (config != null) {
            return config;
        }

        return getTokenManager().getNetworkClient();
    }
}
