/*
 * Bridge handler tied to an activity and a DSBridgeLike web view through JsBridgeHandler, exposing
 * native app functions to the page. Most methods first check isActivityAlive(getActivity()) and
 * post UI work to that activity's UI thread, since bridge calls arrive on a background thread.
 * Calls are logged through recordCall, and results go back to JavaScript through sendResult, which
 * delegates to JsApiImpl with 0 and "ok" on success. When the handler is destroyed, it calls the
 * page's "jsNotifyRefresh" handler after the base cleanup.
 */
package app.game.jsbridge

import android.app.Activity
import android.webkit.JavascriptInterface
import app.log.Logger2
import app.report.Reporter
import app.webview.JsBridgeHandler
import org.json.JSONObject
import wendu.dsbridge.CompletionHandler
import wendu.dsbridge.DSBridgeLike

open class WebJsApi2(activity: Activity, webView: DSBridgeLike): JsBridgeHandler<Activity>(activity, webView) {

    companion object {
        const val TAG = "WebJsApi"
    }

    fun recordCall(func: String, data: Any?) {
        JsApiImpl.logReceived(func, data)
    }

    fun sendResult(
        handler: CompletionHandler<in JSONObject>,
        code: Int,
        msg: String,
        data: JSONObject?
    ) {
        JsApiImpl.sendCallback(handler, code, msg, data)
    }

    /**
     * The bridge call is posted to the UI thread and is skipped entirely once the activity is no
     * longer alive.
     */
    @JavascriptInterface
    fun clearCache(msg: Any) {
        if (isActivityAlive(getActivity())) {
            getActivity().runOnUiThread { getBridge().clearCache(true) }
        }
    }

    /**
     * The call is logged even when the activity is dead, but the message is then dropped.
     */
    @JavascriptInterface
    open fun jsGamePostMessage(data: Any?) {
        recordCall("jsGamePostMessage", data)
        if (isActivityAlive(getActivity())) {
            JsApiImpl.postGameMessage(data)
        }
    }

    @JavascriptInterface
    fun jsGetAppInfo(data: Any?, handler: CompletionHandler<JSONObject?>) {
        recordCall("jsGetAppInfo", data)
        sendResult(handler, 0, "ok", JsApiImpl.getAppInfo())
    }

    @JavascriptInterface
    fun jsGetAppInfoSync(data: Any?): JSONObject {
        recordCall("jsGetAppInfoSync", data)
        return JsApiImpl.getAppInfo()
    }

    /**
     * A null data returns early without answering the handler, so the page's callback never fires.
     */
    @JavascriptInterface
    fun jsGetUserInfo(data: Any?, handler: CompletionHandler<JSONObject?>) {
        recordCall("jsGetUserInfo", data)
        if (data == null) {
            return
        }
        JsApiImpl.handleGetUserInfo(getActivity(), data, handler)
    }

    /**
     * A non-JSON msg returns here on the bridge thread before anything is posted to the UI thread.
     */
    @JavascriptInterface
    open fun jsOpenBrowser(msg: Any?) {
        recordCall("jsOpenBrowser", msg)
        if (isActivityAlive(getActivity())) {
            val params = msg as? JSONObject ?: return
            getActivity().runOnUiThread { JsApiImpl.openWebPage(getActivity(), params) }
        }
    }

    /**
     * When the activity is not alive, the handler receives no answer.
     */
    @JavascriptInterface
    open fun jsRefreshCookie(data: Any?, handler: CompletionHandler<JSONObject?>) {
        recordCall("jsRefreshCookie", data)
        if (isActivityAlive(getActivity())) {
            JsApiImpl.refreshCookie(getActivity(), data, handler)
        }
    }

    /**
     * The call is logged before the base class handles the registration.
     */
    @JavascriptInterface
    override fun jsRegistBackPressAction(data: Any?, handler: CompletionHandler<JSONObject?>?) {
        recordCall("jsRegistBackPressAction", data)
        super.jsRegistBackPressAction(data, handler)
    }

    /**
     * The error-level log is written every time, but the report is sent only while the activity is
     * alive, and then from the UI thread.
     */
    @JavascriptInterface
    fun jsReport(msg: Any?) {
        Logger2.error(TAG, "msg = $msg")
        if (isActivityAlive(getActivity())) {
            getActivity().runOnUiThread { Reporter.reportFromMessage(msg) }
        }
    }

    /**
     * The cast and the call run inside the UI runnable, so a failed cast is logged and swallowed
     * there, and the handler gets no answer from this method.
     */
    @JavascriptInterface
    fun jsSendAuthRequest(msg: Any, handler: CompletionHandler<JSONObject?>) {
        if (isActivityAlive(getActivity())) {
            getActivity().runOnUiThread {
                try {
                    JsApiImpl.sendAuthRequest(msg as JSONObject, handler)
                } catch (e: Exception) {
                    Logger2.logThrowable(TAG, e)
                }
            }
        }
    }

    /**
     * Forwarded without any activity check.
     */
    @JavascriptInterface
    fun jsShowToast(data: Any?, handler: CompletionHandler<JSONObject?>) {
        JsApiImpl.showToast(data, handler)
    }

    /**
     * Any failure, including a non-JSON msg, returns an empty JSON object.
     */
    @JavascriptInterface
    fun jsSignAuthRequest(msg: Any?): JSONObject {
        return try {
            JsApiImpl.signAuthRequest(msg as JSONObject)
        } catch (e: Exception) {
            JSONObject()
        }
    }

    /**
     * Base cleanup runs first, and a failure to notify the page is logged so that destruction
     * still completes; the null argument array means the page handler receives no arguments.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            // Tell the page to refresh its state
            getBridge().callHandler("jsNotifyRefresh", null as Array<Any>?)
        } catch (e: Exception) {
            Logger2.logThrowable(TAG, e)
        }
    }
}
