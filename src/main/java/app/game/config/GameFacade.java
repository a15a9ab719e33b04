/*
 * Static entry points whose request queue always resolves to the TeenPatti module's queue through
 * ModuleRegistry. init sets up the HTTP client holder, then adds the header interceptor, then
 * starts the queue, so the interceptor is registered before start runs.
 */
package app.game.config;

import android.content.Context;

import app.config3.NetworkConfig;
import app.net.volley.ComponentBase;
import app.volley.HttpClientHolder;
import network.auth.core.HeaderInterceptor;
import app.network3.SessionManager;

public class GameFacade {

    public static ComponentBase getEventBus() {
        return requireEventBus();
    }


    private static ComponentBase requireEventBus() {

        return ModuleRegistry.getTeenPattiModule().getQueue();
    }


    public static void init(Context context, HeaderInterceptor headerInterceptor) {
        HttpClientHolder.init(context);
        requireEventBus().getHeaderProvider().addInterceptor(headerInterceptor);
        requireEventBus().start();
    }


    public static void setListener(NetworkConfig config) {
        SessionManager.getInstance().setInfo(config);
    }

}
