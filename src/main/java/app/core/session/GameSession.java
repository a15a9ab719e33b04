/*
 * Token manager whose network client is whatever ComponentBase attachEventBus last stored as its
 * environment. Construction registers the new session in GlobalContext under GameSession.class.
 */
package app.core.session;

import androidx.annotation.NonNull;

import app.api.resolve.AuthRequestFactory;
import app.api.resolve.TokenManager;
import app.config3.AppContext;
import app.context.GlobalContext;
import app.net.volley.ComponentBase;
import network.auth.core.DeviceInfo;
import network.auth.core.NetworkClient;
import network.auth.core.UrlResolver;

/**
 * Description: 应用入口管理器
 */
public class GameSession extends TokenManager {

    public GameSession(@NonNull DeviceInfo config, @NonNull AuthRequestFactory factory) {
        super(config, factory, null);
        GlobalContext.getInstance().put(GameSession.class, this);
    }

    @Override
    public NetworkClient getNetworkClient() {
        return getEnvironment();
    }


    public void attachEventBus(ComponentBase eventBus) {
        setEnvironment(eventBus);
    }

    @Override
    public UrlResolver getUrlResolver() {
        UrlResolver urlResolver = getNetworkClient().getUrlResolver();
        // When the client has no resolver of its own, the shared holder from AppContext is used
        // instead. Its rewriter is pointed at this session's client on every such call.
        if (urlResolver == null) {
            urlResolver = AppContext.getUrlHolder();
            urlResolver.setRewriter(getNetworkClient());
        }
        return urlResolver;
    }

}
