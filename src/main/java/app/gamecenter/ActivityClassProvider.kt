/*
 * init must run before the other calls give anything: until then the class is null,
 * getActivityClass returns null and attachTo registers no route.
 */
package app.gamecenter

import android.app.Activity
import app.deeplink.DeepLinkRoutes
import com.dallerel.android.center.GameCenterActivity

/**
 * Names the game center's activity for the launcher router and the deep-link routes.
 */
object ActivityClassProvider {
    private var activityClass: Class<out Activity>? = null

    fun init() {
        activityClass = GameCenterActivity::class.java
    }

    fun getActivityClass(): Class<out Activity>? = activityClass

    /** Adds the game center's route to the shared router once init has run. */
    fun attachTo(routes: DeepLinkRoutes) {
        // Each call after init passes the same path and class to registerRoute.
        activityClass?.let { routes.registerRoute("/gamecenter", it) }
    }
}
