/*
 * Runs one-time app startup: init sets its flag before calling initDependencies and
 * GameInitializer, so later calls return at once; initDependencies itself has no guard.
 */
package app.startup

import app.config.JsApiWhitelist
import app.game.GameInitializer
import app.gamecenter.ActivityClassProvider

object AppInitiator {
    @JvmField
    val initiatorName: String = "AppInitiator"

    private var initialized: Boolean = false

    fun initDependencies() {
        ActivityClassProvider.init()
        JsApiWhitelist.init()
    }

    fun init() {
        if (initialized) {
            return
        }
        initialized = true
        initDependencies()
        GameInitializer.init()
    }
}
