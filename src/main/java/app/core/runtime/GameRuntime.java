/*
 * Abstract runtime that exposes a session, a request queue and a router. Its static getters
 * forward to one shared instance, which is fetched from AppContext's service when RuntimeHolder is
 * first initialized, on the first getInstance call.
 */
package app.core.runtime;

import app.api.resolve.ApiResolver;
import app.api.resolve.TokenManager;
import app.config3.AppContext;
import app.net.volley.ComponentBase;

/**
 * 核心唯一入口（单例）
 */
public abstract class GameRuntime {
    // 单例模式持有者，保证线程安全和懒加载
    public static class RuntimeHolder {
        public static GameRuntime INSTANCE = AppContext.getService().getRuntime();
    }


    public abstract TokenManager currentSession();

    public abstract ComponentBase eventBus();

    public abstract ApiResolver router();

    public static GameRuntime getInstance() {
        return RuntimeHolder.INSTANCE;
    }


    public static TokenManager getSession() {
        return getInstance().currentSession();
    }

    public static ComponentBase getRequestQueue() {
        return getInstance().eventBus();
    }

    public static ApiResolver getRouter() {
        return getInstance().router();
    }
}
