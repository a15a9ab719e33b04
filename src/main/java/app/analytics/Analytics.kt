/*
 * Defines an analytics facade whose calls all return without doing anything. Since `setEnabled`
 * assigns nothing, `enabled` keeps its initial false, so `isEnabled` always reports false.
 */
package app.analytics

import android.content.Context
import org.json.JSONObject

object Analytics {

    private var enabled: Boolean = false

    fun isEnabled(): Boolean = enabled

    /**
     * Ignores `context`, which may be null, and returns a new empty `JSONObject` on each call,
     * never null.
     */
    fun getCommonProperties(context: Context?): JSONObject? {
        return JSONObject()
    }

    fun setEnabled(enable: Boolean) {
        
    }

    /**
     * `enableAutoCollectPageMode` defaults to true, but this body, like the other event and
     * lifecycle methods below, uses none of its arguments.
     */
    fun init(
        context: Context,
        appKey: String,
        channel: String,
        pushSecret: String? = null,
        enableAutoCollectPageMode: Boolean = true, // 默认开启
    ) {
        
    }

    fun trackEvent(context: Context, event: String, attrs: Map<String, String>? = null) {

    }

    fun onPageStart(viewName: String) {

    }

    fun onPageEnd(viewName: String) {

    }

    fun onResume(context: Context) {

    }

    fun setUserId(userId: String) {

    }

    fun onLogin(provider: String, userId: String) {

    }

    fun flush() {
        
    }

    fun onPause(context: Context) {

    }


    fun reportError(context: Context, error: String) {
        
    }

    fun reportException(context: Context, error: Throwable) {
        
    }

}
