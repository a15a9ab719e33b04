/*
 * Contract for the module AppContext.getService returns, exposing the runtime, token manager,
 * device settings and request queue.
 */
package app.config3;

import app.api.resolve.TokenManager;
import app.core.runtime.GameRuntime;
import app.net.volley.ComponentBase;
import network.auth.core.DeviceInfo;

public interface ServiceLocator {
    public GameRuntime getRuntime() ;

    public TokenManager getTokenManager() ;

    public DeviceInfo getSettings() ;

    public ComponentBase getQueue() ;

}
