/*
 * Builds AuthComponent request objects from a shared header chain, an auth request factory and a
 * network store, all held as fields. The SessionManager is the shared instance at the time the
 * factory is created.
 */
package app.network3;

import app.custom.api.CustomStore;
import network.auth.core.HeaderProvider;
import app.api.resolve.AuthComponent;
import app.api.resolve.AuthRequestFactory;
import app.api.resolve.GameChristisCreateAuth;
import app.net.volley.ComponentBase;

public class StoreFactory {

    private CustomStore cache;

    private AuthRequestFactory converter;

    private final HeaderProvider params;

    private SessionManager environment;

    public StoreFactory() {
        this.params = new HeaderProvider.HeaderChain();
        this.environment = SessionManager.getInstance();
        this.converter = new GameChristisCreateAuth();
    }

    public ComponentBase newRequest() {
        // The store is looked up on the first newRequest and then kept, so a later setEnvironment
        // does not replace it; calling setCache beforehand skips the lookup.
        if (cache == null) {
            cache = environment.getConfig().getNetwork();
        }
        // Every component receives the same params chain and converter instances.
        return new AuthComponent(environment, params, app.network3.HeaderProvider.class, converter, cache);
    }

    public CustomStore getCache() {
        return cache;
    }

    public AuthRequestFactory getConverter() {
        return converter;
    }

    public HeaderProvider getParams() {
        return params;
    }

    public SessionManager getEnvironment() {
        return environment;
    }

    public void setCache(CustomStore cache) {
        this.cache = cache;
    }

    public void setConverter(AuthRequestFactory converter) {
        this.converter = converter;
    }

    public void setEnvironment(SessionManager environment) {
        this.environment = environment;
    }
}
