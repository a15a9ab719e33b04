package app.game.config;

import app.api.resolve.AuthRequestFactory;
import app.api.resolve.ChristisAuthorize;
import app.config.delegate.DelegatingConfigStore;
import app.config3.ServiceLocator;
import app.net.volley.ComponentBase;
import app.core.runtime.GameRuntime;
import app.core.session.GameSession;
import app.net.volley.StoreImpl;
import network.auth.core.DeviceInfo;

/**
 * Description: 业务方 扩展 功能配置统一入口
 */
public class ChristisModule extends GameRuntime implements ServiceLocator {

    /**
     * Must initialise before the instance fields, since getTokenManager and StoreImpl both read it
     * during construction.
     */
    private static DeviceInfo config = createConfig();

    /**
     * Field order matters: this runs getTokenManager at construction, creating a session that registers
     * itself in GlobalContext.
     */
    private final GameSession session = getTokenManager();

    private final DelegatingConfigStore router = new DelegatingConfigStore(createConfig(), this);
    private final StoreImpl store = new StoreImpl(this, config);

    /**
     * 创建App鉴权接口
     */
    public static AuthRequestFactory createAuthFactory() {
        return new ChristisAuthorize();
    }

    /**
     * 创建App配置文件
     */
    public static DeviceInfo createConfig() {
        return new ChristisConfig();
    }

    /**
     * 持有App组件队列
     */
    @Override
    public StoreImpl getQueue() {
        return store;
    }


    /**
     * Each call builds a new GameSession, which also re-registers in GlobalContext; currentSession
     * returns the one cached at construction.
     */
    @Override
    public GameSession getTokenManager() {
        return new GameSession(config, createAuthFactory());
    }


    @Override
    public GameRuntime getRuntime() {
        return this;
    }


    /**
     * 持有App配置文件
     */
    @Override
    public DeviceInfo getSettings() {
        return config;
    }


    /**
     * 持有获取App管理器
     */
    @Override
    public GameSession currentSession() {
        return session;
    }

    /**
     * 持有App事件中心
     */

    @Override
    public ComponentBase eventBus() {
        return getQueue();
    }


    /**
     * 持有请求接口管理器
     */
    @Override
    public DelegatingConfigStore router() {
        return router;
    }
}
