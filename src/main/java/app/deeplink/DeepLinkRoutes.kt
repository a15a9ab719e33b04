/*
 * Holds the app's deep-link routes in a singleton router. It accepts three schemes and registers
 * eight paths on one host, and each path opens one of two dispatch activities. All of this is set
 * up when the object is first used. isKnownUri and isKnownUriString check only the scheme.
 */
package app.deeplink

import android.app.Activity
import android.net.Uri
import com.dallerel.android.core.games.GamesDispatchActivity
import com.dallerel.android.core.webview.WebPageDispatchActivity

object DeepLinkRoutes : DeepLinkRouter() {

    @JvmStatic
    val primaryScheme = "deeplink"
    @JvmStatic
    val secondaryScheme = "deeplink2"
    @JvmStatic
    val tertiaryScheme = "deeplink3"
    @JvmStatic
    val host = "links.example"
    @JvmStatic
    val baseUri = "$primaryScheme://$host"

    init {
        // This must be filled before any lookup, because matchRoute rejects any scheme not in the
        // set.
        schemes.addAll(getSchemes2())
        registerRoute("/games/start", GamesDispatchActivity::class.java)
        registerRoute("/games/start/asset", GamesDispatchActivity::class.java)
        registerRoute("/settings/recharge", WebPageDispatchActivity::class.java)
        registerRoute("/settings/withdraw", WebPageDispatchActivity::class.java)
        registerRoute("/settings/balance", WebPageDispatchActivity::class.java)
        registerRoute("/settings/feedback", WebPageDispatchActivity::class.java)
        registerRoute("/settings/terms", WebPageDispatchActivity::class.java)
        registerRoute("/settings/privacy", WebPageDispatchActivity::class.java)
    }

    @JvmStatic
    fun isKnownUri(uri: Uri?): Boolean {
        return uri != null && getSchemes2().contains(uri.scheme)
    }

    @JvmStatic
    fun isKnownUriString(uri: String?): Boolean {
        return uri != null && isKnownUri(Uri.parse(uri))
    }

    fun registerRoute(path: String, activity: Class<out Activity>) {
        // Every route is bound to host, so a URI with another authority gets no match.
        addRoute(path, activity, host)
    }

    fun getSchemes2(): Set<String> {
        return setOf(primaryScheme, secondaryScheme, tertiaryScheme)
    }
}
