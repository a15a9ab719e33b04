/*
 * Initialises NetworkApi with the application context and the shared HeaderInjector instance, then
 * passes false for both of its options.
 */
package app.game

import app.config3.HeaderInjector
import app.config3.NetworkApi
import app.context.GlobalContext

/**
 * Starts the game's request queue with the app's header injector.
 */
object GameInitializer {
    fun init() {
        NetworkApi.init(GlobalContext.getApplicationContext(), HeaderInjector.getInstance())
        // Authorizes the app token unless the saved one is still valid.
        NetworkApi.setOptions(false, false)
    }
}
