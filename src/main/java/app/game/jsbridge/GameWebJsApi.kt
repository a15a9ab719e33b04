/*
 * Exposes JavaScript-callable methods for game web pages. Having no activity of its own, it acts
 * on whatever activity ActivityHolder reports as current. Share and cookie refresh pass that
 * activity, the page's message and its completion handler to ShareActions. The sign call replies
 * with a signStr, and the close call finishes the stacked web pages. Nothing here posts to the UI
 * thread, so each method runs on the thread that invokes it.
 */
package app.game.jsbridge

import android.webkit.JavascriptInterface
import app.log.Logger2
import app.util2.WebSignUtils
import com.dallerel.library.webview.WebBrowserActivity
import one.library.basektx.utils.ActivityHolder
import org.json.JSONObject
import wendu.dsbridge.CompletionHandler

internal class GameWebJsApi : GameWebJsApi2() {

    /**
     * 分享
     */
    @JavascriptInterface
    fun jsShare(msg: Any?, handler: CompletionHandler<JSONObject>) {

        Logger2.debug("GameWebJsApi", "msg = $msg")

        try {
            val activity = ActivityHolder.getInstance().currentActivity
            ShareActions.openShareSheet(activity, msg, handler)
        } catch (e: Exception) {

        }

    }

    @JavascriptInterface
    fun jsCloseAllPage(msg: Any) {
        val list = ActivityHolder.getInstance().activityList;
        if (list != null) {
            // Finish web pages from the top of the stack down to the first non-web activity
            var i = list.size;
            // Pre-decrement starts i at the last index. For example, [Home, Web, Web] finishes
            // indices 2 and 1 and stops at 0. An empty list never enters the loop.
            while (--i >= 0) {
                if (list[i] !is WebBrowserActivity) {
                    break;
                }
                list[i].finish();
            }
        }
    }

    @JavascriptInterface
    override fun jsRefreshCookie(data: Any?, handler: CompletionHandler<JSONObject?>) {
        recordCall("jsRefreshCookie", data)
        val activity = ActivityHolder.getInstance().currentActivity
        ShareActions.refreshCookie(activity, data, handler)
    }


    @JavascriptInterface
    fun jsGetSign(msg: Any, handler: CompletionHandler<JSONObject>) {


        try {
            // A message that is not a JSONObject throws here, and the catch below only logs it.
            val obj = msg as JSONObject

            // A missing signParam does not throw, because optString returns a default and signing
            // still runs.
            val s = obj.optString("signParam")
            val signStr = WebSignUtils.sign(s)

            val jsonObject = JSONObject()
            jsonObject.put("signStr", signStr)

            // The reply carries code 0, message ok and data holding signStr.
            sendResult(handler, 0, "ok", jsonObject)
        } catch (e: Exception) {
            Logger2.logThrowable("GameWebJsApi", e)
        }


    }
}
