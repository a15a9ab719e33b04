/*
 * Keeps only the "state" value from the cash game types config, taken from a response whose "code"
 * is 0, in one shared JSONObject that getConfig and setConfig also read and replace.
 * onConfigLoaded takes cached or fresh text, stores the state, and broadcasts ACTION_CONFIG_LOADED
 * only for non-cached loads.
 */
package app.config

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.api.ApiPath
import app.context.GlobalContext
import org.json.JSONObject

object CashGameConfig : ConfigLoader("cash_game_config",
    ApiPath("/api/game_tab/v1/app/game/types").toString()) {

    const val ACTION_CONFIG_LOADED = "action_cash_game_configure_loaded"

    private var config: JSONObject? = null

    private fun sendConfigLoadedBroadcast() {
        val intent = Intent(ACTION_CONFIG_LOADED)
        LocalBroadcastManager.getInstance(GlobalContext.getApplicationContext()).sendBroadcast(intent)
    }

    fun getConfig(): JSONObject? {
        return config
    }

    fun setConfig(config: JSONObject?) {
        this.config = config
    }

    override fun onConfigLoaded(isFromCache: Boolean, data: String?): Boolean {
        if (null == data) {
            return false
        }
        val root = JSONObject(data)
        val code = root.optInt("code")
        if (code != 0) {
            return false
        }
        val dData = root.optJSONObject("data")
        val state = dData?.optInt("state")

        // The existing object is reused, so keys placed by setConfig survive and only "state" is
        // overwritten.
        if (config == null) {
            config = JSONObject()
        }
        // When "data" or "state" is absent, state is null and org.json's put removes the "state"
        // key.
        config?.put("state", state)

        // Cache loads stay silent, so receivers hear only about fresh network data.
        if (!isFromCache) {
            sendConfigLoadedBroadcast()
        }
        return true
    }
}
