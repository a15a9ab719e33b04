/*
 * Service locator and runtime for one module. Its request queue is built by StoreFactory at
 * construction, and its token manager is that queue's dispatcher, cast on every call. The static
 * config is shared by all instances and returned by getSettings. The router gets a second config
 * from another createConfig call. currentSession and getTokenManager therefore return the same
 * dispatcher object.
 */
package app.game.config;

import app.api.resolve.TokenManager;
import app.config.delegate.DelegatingConfigStore;
import app.config3.ServiceLocator;
import app.net.volley.ComponentBase;
import app.core.runtime.GameRuntime;
import network.auth.core.DeviceInfo;
import app.network3.StoreFactory;

/**
 * Description: 业务方 扩展 功能配置统一入口
 */
public class TeenPattiModule extends GameRuntime implements ServiceLocator {

    private static DeviceInfo config = createConfig();

    /**
     * Built at construction; getTokenManager casts this store's delegate, so the store factory must
     * supply a TokenManager delegate.
     */
    private final ComponentBase store = new StoreFactory().newRequest();

    /**
     * This config is a separate TeenPattiConfig from the static one. Both read their values
     * through the "teenpatti" provider on every call.
     */
    private final DelegatingConfigStore router = new DelegatingConfigStore(createConfig(), this);


    /**
     * 创建App配置文件
     */
    public static DeviceInfo createConfig() {
        return new TeenPattiConfig();
    }

    /**
     * 持有App组件队列
     */
    @Override
    public ComponentBase getQueue() {
        return store;
    }



    @Override
    public TokenManager getTokenManager() {
        return (TokenManager) store.getDispatcher();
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
    public TokenManager currentSession() {
        return getTokenManager();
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
