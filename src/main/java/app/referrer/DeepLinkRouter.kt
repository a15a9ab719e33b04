/*
 * Resolves deep-link URIs to intents by passing them to DeepLinkRoutes. Before that, it registers
 * /main and any /main/ subpath to the activity that ActivityRouter supplies. Registration runs
 * once, in the object's initializer.
 */
package app.referrer

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.activity.ActivityRouter
import app.deeplink.DeepLinkRoutes
import app.deeplink.IntentResolver
import app.gamecenter.ActivityClassProvider

object DeepLinkRouter : IntentResolver {
    val router: DeepLinkRoutes = DeepLinkRoutes
    init {
        registerRoutes()
    }

    override fun resolveIntent(context: Context, uri: Uri, referrer: Intent?): Intent? {
        return router.resolveIntent(context, uri, referrer)
    }

    fun registerRoutes() {
        ActivityClassProvider.attachTo(router)
        val main = ActivityRouter.getTargetActivity()
        router.registerRoute("/main", main)
        router.registerRoute("/main/*", main)
    }
}
