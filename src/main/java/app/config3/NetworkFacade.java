/*
 * Thin forwarding layer over GameFacade. configure gives one NetworkConfig two roles: stored as
 * the service in app.game.config.ConfigHolder and set as GameFacade's listener.
 */
package app.config3;

import android.content.Context;

import app.net.volley.ComponentBase;
import app.game.config.ConfigHolder;
import app.game.config.GameFacade;
import network.auth.core.HeaderInterceptor;

public class NetworkFacade {

    public static ComponentBase getQueue() {
        return GameFacade.getEventBus();
    }

    public static void init(Context context, HeaderInterceptor headerGen) {
        GameFacade.init(context, headerGen);
    }

    public static void configure(NetworkConfig config) {
        ConfigHolder.getInstance().setService(config);
        GameFacade.setListener(config);
    }
}
