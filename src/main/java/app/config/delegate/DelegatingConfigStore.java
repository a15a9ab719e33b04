/*
 * ApiResolver subclass built from a DeviceInfo and a GameRuntime, whose network provider is the
 * runtime's eventBus(). The same provider is passed to the superclass constructor and returned by
 * getProvider. The static helpers resolve paths through the router held by GameRuntime, not
 * through any instance of this class.
 */
package app.config.delegate;

import androidx.annotation.NonNull;

import app.api.resolve.ApiResolver;
import app.core.runtime.GameRuntime;
import network.auth.core.DeviceInfo;
import network.auth.core.NetworkClient;

public class DelegatingConfigStore extends ApiResolver {

    @NonNull
    private final DeviceInfo store;
    @NonNull
    private final GameRuntime appConfig;

    public DelegatingConfigStore(@NonNull DeviceInfo store, @NonNull GameRuntime appConfig) {
        super(store, appConfig.eventBus());
        this.store = store;
        this.appConfig = appConfig;
    }

    @Override
    public NetworkClient getProvider() {
        return appConfig.eventBus();
    }

    /**
     * 通过ID在当前store中查找
     * @param key ID
     * @return 配置的path
     */
    public static String lookup(String key) {
        // Uses the global router from GameRuntime.getRouter(), whichever instance of this class
        // exists.
        return getDefaultStore().appendPath(key);
    }

    /**
     * 获取默认使用的ApiResolver
     *
     * @return 默认的ApiResolver
     */
    @Deprecated
    public static ApiResolver getDefaultStore() {
        return GameRuntime.getRouter();
    }
}
