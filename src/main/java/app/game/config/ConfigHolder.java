/*
 * Process-wide holder for one KeyProvider, which stays null until setService is called. The single
 * instance is built when InstanceHolder is first initialized, and its constructor registers it in
 * GlobalContext under ConfigHolder.class.
 */
package app.game.config;

import app.context.GlobalContext;
import network.auth.core.KeyProvider;

public class ConfigHolder {

    private KeyProvider service ;


    public KeyProvider getService() {
        return service;
    }

    public void setService(KeyProvider service) {
        this.service = service;
    }

    private ConfigHolder() {
        GlobalContext.getInstance().put(ConfigHolder.class, this);
    }

    public static class InstanceHolder {
        // 在内部类被加载和初始化时，才创建instance实例对象
        public static final ConfigHolder INSTANCE = new ConfigHolder();
    }

    public static ConfigHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

}
