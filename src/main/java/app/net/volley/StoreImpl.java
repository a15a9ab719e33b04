/*
 * ComponentBase that binds queued requests to the runtime's current session. Requests passed to
 * addRequest or enqueue are bound to this store first, so their headers, token manager and client
 * come from it. Session parts (dispatcher, handler, saved token, request tracking) are looked up
 * through sdk.currentSession() on every call, and routing parts (cache, URL resolver, store)
 * through sdk.router().
 */
package app.net.volley;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.android.volley.Request;

import app.api.resolve.ApiResolver;
import app.api.resolve.AuthRequestWrapper;
import app.api.resolve.TokenManager;
import app.core.runtime.GameRuntime;
import app.core.session.GameSession;
import app.custom.api.CustomStore;
import network.auth.core.AuthConfig;
import network.auth.core.AuthContext;
import network.auth.core.Environment2;
import network.auth.core.UrlResolver;

public class StoreImpl extends ComponentBase {
    private final GameRuntime sdk;

    /**
     * Looked up on every call, so a session switched in the runtime is used without rebinding.
     */
    private TokenManager getTokenManager() {
        return sdk.currentSession();
    }

    private ApiResolver getApiResolver() {
        return sdk.router();
    }

    public StoreImpl(GameRuntime sdk, AuthConfig config) {
        // No header provider is passed to the base here.
        super(config, null, AuthRequestWrapper.class);
        this.sdk = sdk;
    }

    public boolean isEnabled() {
        return getDispatcher().isLogin();
    }

    @Override
    public void addRequest(@NonNull Request<?> request) {
        // Binding before super.addRequest makes the request merge this store's headers now, unless
        // it has already loaded headers.
        if (request instanceof ApiRequest) {
            ApiRequest<?> request2 = ((ApiRequest<?>) request);
            request2.setConfig(this);
        }
        super.addRequest(request);
    }

    @Override
    public void enqueue(@NonNull RequestBuilder request) {
        // ConfigurableRequest instances take this store as both config and client before they are
        // queued.
        if (request instanceof ConfigurableRequest) {
            ConfigurableRequest<?> request2 = ((ConfigurableRequest<?>) request);
            request2.setConfig(this);
        }
        super.enqueue(request);
    }

    @Override
    public AuthContext getDispatcher() {
        return getTokenManager();
    }

    @Override
    public Environment2 getCache() {
        return sdk.router();
    }

    @Override
    public UrlResolver getUrlResolver() {
        return getApiResolver().getUrlResolver();
    }

    @Override
    public CustomStore getStore() {
        return getApiResolver();
    }

    @Override
    public Handler getHandler() {
        return getTokenManager().getHandler();
    }

    @Override
    public void loadSavedToken() {
        super.loadSavedToken();

        // A GameSession is attached to this store before it loads its own saved token; other
        // session types only load it.
        if (getTokenManager() instanceof GameSession) {
            ((GameSession) this.getTokenManager()).attachEventBus(this);
        }

        this.getTokenManager().loadSavedToken();
    }

    @Override
    public Request<?> trackRequest(Request<?> request) {
        // A null request is returned without being registered; any other request is also added to
        // the current session.
        if (request != null) {
            this.getTokenManager().addRequest(request);
        }

        return request;
    }
}
