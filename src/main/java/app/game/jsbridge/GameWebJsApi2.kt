/*
 * Exposes native methods to the JavaScript page shown in the WebViewDialog held through
 * ValueHolder, reaching that dialog as host. Each bridge method usually logs its call with
 * recordCall, delegates the work to JsApiImpl, and answers asynchronous callers through sendResult
 * with a code, a message and an optional JSON payload, where 0 and "ok" mean success. Calls from
 * JavaScript arrive on a background thread, so methods that touch the dialog or activity post that
 * work to the host activity's UI thread. While no host is held, the null-safe calls make most
 * methods do nothing.
 */
package app.game.jsbridge

import android.app.Activity
import android.content.Context
import android.webkit.JavascriptInterface
import app.log.Logger2
import app.report.Reporter
import app.sysutil.ActivityUtils
import app.webview.ValueHolder
import org.json.JSONObject
import wendu.dsbridge.CompletionHandler

open class GameWebJsApi2: ValueHolder<WebViewDialog>() {

    companion object {
        const val TAG = "GameWebJsApi"
    }

    /**
     * Null when no host is held or the host has no activity; it is open so a subclass can supply
     * another activity.
     */
    open val activity2: Activity?
        get() = host?.activity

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
     * Dismissal is posted to the UI thread and silently skipped when no activity is reachable; the
     * state-loss variant avoids the exception a plain dismiss throws after the host state is
     * saved.
     */
    @JavascriptInterface
    fun jsClosePage(msg: Any) {
        activity2?.runOnUiThread {
            host?.dismissAllowingStateLoss()
        }
    }

    @JavascriptInterface
    open fun jsGamePostMessage(data: Any?) {
        recordCall("jsGamePostMessage", data)
        JsApiImpl.postGameMessage(data)
    }

    @JavascriptInterface
    fun jsGetAppInfo(data: Any?, handler: CompletionHandler<JSONObject?>) {
        recordCall("jsGetAppInfo", data)
        sendResult(handler, 0, "ok", JsApiImpl.getAppInfo())
    }

    /**
     * Synchronous variant that hands the app-info JSON back as the bridge return value instead of
     * through a handler.
     */
    @JavascriptInterface
    fun jsGetAppInfoSync(data: Any?): JSONObject {
        recordCall("jsGetAppInfoSync", data)
        return JsApiImpl.getAppInfo()
    }

    /**
     * The host's extra data string is parsed as JSON; a missing host or missing extra data still
     * answers "ok" with a null payload, while a malformed string makes the JSONObject constructor
     * throw a JSONException.
     */
    @JavascriptInterface
    fun jsGetGameInfo(data: Any?, handler: CompletionHandler<JSONObject?>) {
        val obj = host?.getExtraData()?.let {
            JSONObject(it)
        }
        sendResult(handler, 0, "ok", obj)
    }

    @JavascriptInterface
    fun jsGetUserInfo(data: Any?, handler: CompletionHandler<JSONObject?>) {
        recordCall("jsGetUserInfo", data)
        JsApiImpl.handleGetUserInfo(host.activity, data, handler)
    }

    /**
     * Host and activity are checked before posting, and the activity is checked again inside the
     * runnable because it may have become invalid by the time the UI thread runs it.
     */
    @JavascriptInterface
    open fun jsOpenBrowser(msg: Any?) {
        recordCall("jsOpenBrowser", msg)
        if (host != null && this.host.activity != null) {
            host!!.activity!!.runOnUiThread {
                if (ActivityUtils.isActivityInvalid(host.activity)) {
                    return@runOnUiThread
                }

                JsApiImpl.openWebPage(host.activity as Context, msg as JSONObject)
            }
        }
    }

    /**
     * When the host or its activity is missing, nothing is delegated and the handler is never
     * answered.
     */
    @JavascriptInterface
    open fun jsRefreshCookie(data: Any?, handler: CompletionHandler<JSONObject?>) {
        recordCall("jsRefreshCookie", data)
        if (host != null && this.host.activity != null) {
            JsApiImpl.refreshCookie(host.activity, data, handler)
        }
    }

    @JavascriptInterface
    fun jsReport(msg: Any?) {
        Logger2.error(TAG, "msg = $msg")
        Reporter.reportFromMessage(msg)
    }

    /**
     * Any exception, including a failed cast of msg, is logged and swallowed, so in that case this
     * method sends no answer to the handler.
     */
    @JavascriptInterface
    fun jsSendAuthRequest(msg: Any, handler: CompletionHandler<JSONObject?>) {
        try {
            JsApiImpl.sendAuthRequest(msg as JSONObject, handler)
        } catch (e: Exception) {
            Logger2.logThrowable(TAG, e)
        }
    }

    @JavascriptInterface
    fun jsShowToast(data: Any?, handler: CompletionHandler<JSONObject?>) {
        JsApiImpl.showToast(data, handler)
    }

    /**
     * Any failure, including a non-JSON msg, yields an empty JSON object instead of an exception.
     */
    @JavascriptInterface
    fun jsSignAuthRequest(msg: Any?): JSONObject {
        return try {
            JsApiImpl.signAuthRequest(msg as JSONObject)
        } catch (e: java.lang.Exception) {
            JSONObject()
        }
    }
}
