/*
 * Exposes clipboard copy, read and clear, plus a logging-state query, to JavaScript in a web view,
 * with every call going through ClipboardUtils and the application context.
 */
package app.webbridge

import android.content.Context
import android.webkit.JavascriptInterface

import app.context.GlobalContext
import app.log.Logger2
import app.sysutil.ClipboardUtils

import org.json.JSONObject

/**
 * @Description: js调原生 复制功能
 */
class ClipboardBridge {

    private val context: Context
        private get() = GlobalContext.getApplicationContext()

    @JavascriptInterface
    fun copyToClipboard(data: Any?) {
        if (data == null) {
            return
        }
        // data must be a JSONObject; null returns without copying, and a missing "text" or "label"
        // key becomes an empty string through optString.
        val jsonObj: JSONObject = data as JSONObject
        var content: String? = jsonObj.optString("text")
        var label: String? = jsonObj.optString("label")
        ClipboardUtils.copyTextAsync(context, content, label)
    }

    @JavascriptInterface
    fun getClipboardText(data: Any?): String? {
        return ClipboardUtils.getClipText(context)
    }

    @JavascriptInterface
    fun clearClipboard(data: Any?) {
        ClipboardUtils.clearClipboard(context)
    }

    @JavascriptInterface
    fun isLogOff(data: Any?): String? {
        // Returns the string "true" when logging is disabled and "false" otherwise.
        return (!Logger2.isEnabled()).toString()
    }
}
