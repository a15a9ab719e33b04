package app.network3;

import app.custom.api.CustomStore;
import app.lib.common.network.api.auth.HeaderFilter;
import app.api.resolve.AuthComponent;
import app.api.resolve.AuthRequestFactory;
import app.lib.common.network.api.resolve.DefaultAuthRequestFactory;
import app.net.volley.ComponentBase;

public class StoreFactory {

    private CustomStore cache;

    private AuthRequestFactory converter;

    private final HeaderFilter params;

    private SessionManager environment;

    public StoreFactory() {
        this.params = new HeaderFilter.HeaderChain();
        this.environment = SessionManager.getInstance();
        this.converter = new DefaultAuthRequestFactory();
    }

    public ComponentBase newRequest() {
        if (cache == null) {
            cache = environment.getConfig().getNetwork();
        }
        return new AuthComponent(environment, params, HeaderProvider.class, converter, cache);
    }

    public CustomStore getCache() {
        return cache;
    }

    public AuthRequestFactory getConverter() {
        return converter;
    }

    public HeaderFilter getParams() {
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
