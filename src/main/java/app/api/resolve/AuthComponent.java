/*
 * Builds the concrete network component from one AuthConfig. A DefaultTokenManager and a
 * DefaultApiResolver are each created with that config and with this component, then returned
 * through the ComponentBase accessors. URL resolution and store access go through the resolver,
 * while the handler and request tracking go through the token manager. A StoreUrlResolver over the
 * given CustomStore is also built, with this component set as its rewriter.
 */
package app.api.resolve;

import android.os.Handler;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.android.volley.Request;

import app.custom.api.CustomStore;
import network.auth.core.AuthConfig;
import network.auth.core.AuthContext;
import network.auth.core.Environment2;
import network.auth.core.HeaderProvider;
import network.auth.core.UrlResolver;
import app.net.volley.ComponentBase;

public class AuthComponent extends ComponentBase {

    @NonNull
    private final TokenManager dispatcher;

    private final ApiResolver cache;
    private StoreUrlResolver storeUrlResolver;


    public AuthComponent(@NonNull AuthConfig config, HeaderProvider headerProvider, Class<? extends AuthRequestWrapper> wrapper, AuthRequestFactory factory, CustomStore store) {
        super(config, headerProvider, wrapper);
        // The token manager receives this component while cache is still unassigned, so any
        // getCache call it makes from its own constructor would see null.
        dispatcher = new DefaultTokenManager(config, factory, this);
        cache = new DefaultApiResolver(config, this);

        storeUrlResolver = new StoreUrlResolver(store);
        storeUrlResolver.setRewriter(this);
    }

    @NonNull
    @Override
    public Environment2 getCache() {
        return cache;
    }

    @NonNull
    @Override
    public AuthContext getDispatcher() {
        return dispatcher;
    }

    @Override
    public UrlResolver getUrlResolver() {
        return getCache().getUrlResolver();
    }

    /**
     * Returns the same resolver object as getCache, viewed as a CustomStore.
     */
    @Override
    public CustomStore getStore() {
        return cache;
    }

    @Override
    public Handler getHandler() {
        return dispatcher.getHandler();
    }


    @CallSuper
    @Override
    public void loadSavedToken() {
        super.loadSavedToken();
    }

    @Override
    public Request<?> trackRequest(Request<?> request) {
        // Hands the request to the token manager and returns the same instance unchanged.
        dispatcher.addRequest(request);
        return request;
    }

    /**
     * The base URL comes from the store, so store must be non-null before getBase is called.
     */
    public static class StoreUrlResolver extends UrlResolver {

        public CustomStore store;

        public StoreUrlResolver(CustomStore store) {
            this.store = store;
        }

        @Override
        public String getBase() {
            return store.getKey();
        }

    }

}
