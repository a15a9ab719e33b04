package app.game.main.core.net

import app.context.GlobalContext
import app.coreutils.network.NetworkUtils2

/**
 * The network facts sent with each request's common params.
 */
object Info {
    /** The kind of network the device is on ("wifi", "mobile", … or "none"). */
    fun getNetCode(): String = NetworkUtils2.getNetworkAlias(GlobalContext.getApplicationContext())
}
