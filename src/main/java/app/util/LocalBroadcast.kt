/*
 * Thin static wrappers around LocalBroadcastManager, fetched on every call from the application
 * context. Broadcasts therefore stay inside the app process. A receiver registered through
 * registerReceiver2 is removed through unregisterReceiver2 on the same manager.
 */
package app.util

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.context.GlobalContext

object LocalBroadcast {
    @JvmStatic
    fun registerReceiver2(receiver: BroadcastReceiver, filter: IntentFilter) {
        LocalBroadcastManager.getInstance(GlobalContext.getApplicationContext())
            .registerReceiver(receiver, filter)
    }

    @JvmStatic
    fun sendBroadcast2(intent: Intent) {
        LocalBroadcastManager.getInstance(GlobalContext.getApplicationContext())
            .sendBroadcast(intent)
    }

    @JvmStatic
    @JvmOverloads
    fun sendBroadcastWithExtras(action: String, argus: Bundle? = null) {
        // Extras are copied only when a bundle is given. @JvmOverloads also lets Java callers pass
        // the action alone.
        val intent = Intent(action)
        if (argus != null) {
            intent.putExtras(argus!!)
        }
        sendBroadcast2(intent)
    }

    @JvmStatic
    fun unregisterReceiver2(receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(GlobalContext.getApplicationContext())
            .unregisterReceiver(receiver)
    }
}
