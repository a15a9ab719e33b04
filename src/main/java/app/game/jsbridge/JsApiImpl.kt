/*
 * Serves calls from web pages through a WebView bridge. Each public function reads a JSON payload
 * from the page, does the work (login, URL signing, HTTP, cookies, navigation, toasts) and answers
 * through a CompletionHandler or JsCallback. Most replies go through sendCallback, which wraps
 * results as code/message/data. The HTTP paths use sendDsResponse or sendXlResponse instead, which
 * add isSuccess, responseText and status. Login and cookie work is posted to the main or UI thread
 * as Runnables, and both HTTP paths share one httpClient, with applyRequestParams copying each
 * page's options onto the request.
 */
package app.game.jsbridge

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.webkit.CookieManager
import app.account.bridge.JsBaseBridge
import app.auth.AuthGate
import app.auth.login.LoginCallback
import app.context.GlobalContext
import app.device.DeviceIds
import app.sdk.GameCoreModule
import app.appinfo.AppInfo
import app.log.Logger2
import app.navigation.LinkOpener
import app.navigation.RequestBuilder
import app.res.JsCallback
import app.sysutil.ActivityUtils
import app.threadpool.ThreadPools
import app.bralanex.ToastUtil2
import app.webview.http.JsHttpClient
import com.dallerel.android.xlbasic.XLAuthClientManager
import org.json.JSONException
import org.json.JSONObject
import wendu.dsbridge.CompletionHandler

object JsApiImpl {
    private const val TAG = "JsApiBasicImpl"

    /**
     * Built once, when JsApiImpl is first used, and reuses the auth client manager's queue, so
     * every bridge request is dispatched through that queue.
     */
    private val httpClient = JsHttpClient().apply {
        val xlAuth = XLAuthClientManager.getInstance()
        setRequestQueue(xlAuth.getQueue())
    }

    /**
     * Forwards the string form of the page message to JsBaseBridge. A null or empty message is
     * dropped and gets no reply.
     */
    fun postGameMessage(msg: Any?) {
        logReceived("jsGamePostMessage", msg)
        val message = msg?.toString()
        if (message.isNullOrEmpty()) {
            return
        }
        JsBaseBridge.postBridgeMessage(message)
    }

    /**
     * Chooses between replying at once with the current user info and opening login first.
     * Example: forceAccountLogin true with no account logged in gives shouldLogin true, so the
     * login task is posted. With forceLogin true, forceAccountLogin false and authGate.isEnabled
     * true, it replies at once with code 0. A null payload returns without calling the handler.
     */
    fun handleGetUserInfo(activity: Activity?, data: Any?, handler: CompletionHandler<in JSONObject>) {
        logReceived("jsGetUserInfo", data)
        if (data == null) {
            return
        }
        val json = data as JSONObject
        val forceLogin = json.optBoolean("forceLogin", false)
        val forceAccountLogin = json.optBoolean("forceAccountLogin", false)
        val from = json.optString("from")
        val authGate = GameCoreModule.getInstance().service!!
        val shouldLogin = (forceAccountLogin && !authGate.isAccountLoggedIn()) || (forceLogin && !authGate.isEnabled)
        if (shouldLogin) {
            // Posting to the main handler runs the login page on the main thread, whichever thread
            // the bridge call came in on.
            ThreadPools.mainHandler.post(UserInfoLoginTask(activity, authGate, forceAccountLogin, handler, from))
        } else {
            sendCallback(handler, 0, "ok", getUserInfo())
        }
    }

    /**
     * Returns the original url, the signed URL and the current auth headers. The URL is signed
     * from url, signMethod (GET when absent) and body. An empty url yields an empty object.
     */
    @Throws(JSONException::class)
    fun signAuthRequest(params: JSONObject): JSONObject {
        val result = JSONObject()
        val requestUrl = params.optString("url")
        if (TextUtils.isEmpty(requestUrl)) {
            return result
        }
        val method = params.optString("signMethod", "GET")
        val body = params.optString("body")
        Logger2.debug(TAG, "jsSignAuthRequest --url=$requestUrl")
        val signedUrl = XLAuthClientManager.getInstance().signUrl(requestUrl, method, body)
        result.put("url", requestUrl)
        result.put("requestUrl", signedUrl)
        result.put("headers", XLAuthClientManager.getInstance().getAuthHeaders())
        return result
    }

    /**
     * Starts from a GET request builder, lets applyRequestParams override the method and add the
     * body and headers, then dispatches asynchronously. The reply comes later through
     * AuthRequestCallback, and an empty url returns without any reply.
     */
    fun sendAuthRequest(params: JSONObject, callback: CompletionHandler<in JSONObject>) {
        val requestUrl = params.optString("url")
        if (TextUtils.isEmpty(requestUrl)) {
            return
        }
        Logger2.debug(TAG, "jsSendAuthRequest start --url=$requestUrl")
        val request = JsHttpClient.newVolleyGetRequest(requestUrl)
        applyRequestParams(request, requestUrl, params)
        request.setListener(AuthRequestCallback(callback, requestUrl))
        httpClient.dispatch(request)
    }

    /**
     * Follows the same flow as sendAuthRequest, but the result reaches the page through a
     * JsCallback carrying a plain map rather than a JSON envelope.
     */
    fun xlSendAuthRequest(params: JSONObject, callback: JsCallback) {
        val requestUrl = params.optString("url")
        if (TextUtils.isEmpty(requestUrl)) {
            return
        }
        Logger2.debug(TAG, "xlSendAuthRequest start --url=$requestUrl")
        val request = JsHttpClient.newVolleyGetRequest(requestUrl)
        applyRequestParams(request, requestUrl, params)
        request.setListener(XlAuthRequestCallback(callback, requestUrl))
        httpClient.dispatch(request)
    }

    /**
     * The Activity is used only to reach its UI thread. Without one, nothing runs and the handler
     * is never completed.
     */
    fun refreshCookie(activity: Activity?, data: Any?, handler: CompletionHandler<in JSONObject>) {
        Logger2.debug("jsRefreshCookie", data.toString())
        if (activity == null) {
            return
        }
        activity.runOnUiThread(CookieRefreshTask(handler))
    }

    /**
     * Maps page fields onto RequestBuilder as the code has them: title goes to setHost, from to
     * setRef, extra_data to setQuery and bgColor to setPath. openType is 0 when absent.
     */
    fun openWebPage(context: Context, params: JSONObject?) {
        if (params == null) {
            return
        }
        val title = params.optString("title")
        val link = params.optString("url")
        val openType = params.optInt("openType")
        var from = params.optString("from")
        Logger2.debug("JsInterface", "from$from")
        // An empty from falls back to "browser", so the ref passed on is never empty.
        if (TextUtils.isEmpty(from)) {
            from = "browser"
        }
        val query = params.optString("extra_data")
        val bgColor = params.optString("bgColor")
        val request = RequestBuilder(link)
            .setHost(title)
            .setRef(from)
            .setQuery(query)
            .setPath(bgColor)
        LinkOpener.openLink(context, openType, request)
    }

    /**
     * Any exception, including a payload that is not a JSONObject, is logged and reported as code
     * -1 with null data.
     */
    fun showToast(msg: Any?, handler: CompletionHandler<in JSONObject>) {
        logReceived("jsToast", msg)
        try {
            val message = (msg as JSONObject).optString("message")
            ToastUtil2.showShort(GlobalContext.getApplicationContext(), message)
            sendCallback(handler, 0, "ok", JSONObject())
        } catch (error: Exception) {
            Logger2.logThrowable("GameWebJsApi", error)
            sendCallback(handler, -1, "error", null)
        }
    }

    /**
     * Returns an empty object when there is no service. user_type is 1 when an account is logged
     * in and 0 otherwise.
     */
    fun getUserInfo(): JSONObject {
        val json = JSONObject()
        val authGate = GameCoreModule.getInstance().service
        if (authGate != null) {
            val config = authGate.config
            json.put("userId", config.userId)
            json.put("name", config.nickname)
            json.put("picture", config.avatar)
            json.put("email", config.email)
            json.put("phone_number", config.phoneNumber)
            json.put("user_type", if (authGate.isAccountLoggedIn()) 1 else 0)
        }
        return json
    }

    @Throws(JSONException::class)
    fun getAppInfo(): JSONObject {
        val json = JSONObject()
        json.put("origin", 1)
        json.put("version", AppInfo.getVersionName())
        json.put("language", AppInfo.getLanguage())
        json.put("flavor", AppInfo.getSubChannel())
        json.put("versionCode", AppInfo.getVersionCode())
        json.put("appVersion", AppInfo.getVersionName())
        json.put("systemVersion", Build.VERSION.RELEASE)
        json.put("productID", AppInfo.getProductId())
        json.put("partnerID", AppInfo.getSubChannel())
        json.put("deviceID", DeviceIds.getDeviceId())
        json.put("tpDeviceID", DeviceIds.hwDeviceId)
        val authGate = GameCoreModule.getInstance().service
        if (authGate != null) {
            json.put("userId", authGate.config.userId)
            json.put("user_type", if (authGate.isAccountLoggedIn()) 1 else 0)
        }
        return json
    }

    fun isActivityValid(activity: Activity?): Boolean {
        return !ActivityUtils.isActivityInvalid(activity)
    }

    /**
     * Uses the error level so payloads appear under the "GameWebJsApi" tag, but only while logging
     * is enabled.
     */
    fun logReceived(func: String, data: Any?) {
        if (Logger2.isEnabled()) {
            Logger2.error("GameWebJsApi", "recevice $func:\n$data")
        }
    }

    /**
     * A listener code of 0 means success: the reply reports status 200 with the response body. Any
     * other code reports the HTTP status with an empty responseText.
     */
    private class AuthRequestCallback(
        private val callback: CompletionHandler<in JSONObject>,
        private val requestUrl: String,
    ) : JsHttpClient.ResponseListener2 {
        override fun onResult(code: Int, status: Int, body: String?) {
            if (code == 0) {
                JsApiImpl.sendDsResponse(callback, true, 200, code, body!!)
                Logger2.debug("JsApiBasicImpl", "jsSendAuthRequest end success --url=$requestUrl")
            } else {
                JsApiImpl.sendDsResponse(callback, false, status, code, "")
                Logger2.debug("JsApiBasicImpl", "jsSendAuthRequest end error --url=$requestUrl")
            }
        }
    }

    /**
     * Refreshes the H5 domains before reading permissions, so the cookie string reflects the
     * refresh. Entries are joined with no separator.
     */
    private class CookieRefreshTask(
        private val callback: CompletionHandler<in JSONObject>,
    ) : Runnable {
        override fun run() {
            val authGate = GameCoreModule.getInstance().service!!
            authGate.loginManager.refreshH5Domains()
            val cookies = authGate.getPermissions()
            val builder = StringBuilder()
            for (cookie in cookies) {
                builder.append(cookie)
            }
            val result = JSONObject()
            result.put("cookie", builder)
            JsApiImpl.sendCallback(callback, 0, "ok", result)
        }
    }

    /**
     * Checks the activity again when the post runs, so no login page opens on an activity that has
     * gone away in the meantime.
     */
    private class UserInfoLoginTask(
        private val activity: Activity?,
        private val authGate: AuthGate,
        private val forceAccountLogin: Boolean,
        private val callback: CompletionHandler<in JSONObject>,
        private val from: String?,
    ) : Runnable {
        override fun run() {
            if (!JsApiImpl.isActivityValid(activity)) {
                return
            }
            val loginManager = authGate.loginManager
            // Both outcomes report the current user info back to the page
            loginManager.startLoginPage(activity as Context, forceAccountLogin, object : LoginCallback {
                override fun onSuccess(payload: JSONObject?) {
                    val userInfo = JsApiImpl.getUserInfo()
                    JsApiImpl.sendCallback(callback, 0, "ok", userInfo)
                }

                override fun onFailure(payload: JSONObject?) {
                    val userInfo = JsApiImpl.getUserInfo()
                    JsApiImpl.sendCallback(callback, 0, "ok", userInfo)
                }
            }, null, from)
        }
    }

    /**
     * Works like AuthRequestCallback but answers through sendXlResponse.
     */
    private class XlAuthRequestCallback(
        private val callback: JsCallback,
        private val requestUrl: String,
    ) : JsHttpClient.ResponseListener2 {
        override fun onResult(code: Int, status: Int, body: String?) {
            if (code == 0) {
                JsApiImpl.sendXlResponse(callback, true, 200, code, body!!)
                Logger2.debug("JsApiBasicImpl", "xlSendAuthRequest end success --url=$requestUrl")
            } else {
                JsApiImpl.sendXlResponse(callback, false, status, code, "")
                Logger2.debug("JsApiBasicImpl", "xlSendAuthRequest end error --url=$requestUrl")
            }
        }
    }

    /**
     * Every non-HTTP reply uses this envelope. Passing null data to JSONObject.put removes the
     * key, so the page then sees no data field.
     */
    fun sendCallback(handler: CompletionHandler<in JSONObject>, code: Int, msg: String, data: JSONObject?) {
        try {
            val result = JSONObject()
            result.put("code", code)
            result.put("message", msg)
            result.put("data", data)
            Logger2.debug("sendToH5CallBack:", "" + result)
            handler.complete(result)
        } catch (error: JSONException) {
            error.printStackTrace()
        }
    }

    /**
     * The envelope code is 0 on success and -1 otherwise. The message joins the listener code and
     * HTTP status, so code 3 with status 404 gives "3,404".
     */
    private fun sendDsResponse(callback: CompletionHandler<in JSONObject>, success: Boolean, status: Int, code: Int, text: String) {
        val data = JSONObject()
        data.put("isSuccess", success)
        data.put("responseText", text)
        data.put("status", status)
        val result = JSONObject()
        result.put("code", if (success) 0 else -1)
        result.put("message", "$code,$status")
        result.put("data", data)
        callback.complete(result)
    }

    /**
     * The fields must be set with setParams before run, because run is what delivers them to the
     * page.
     */
    private fun sendXlResponse(callback: JsCallback, success: Boolean, status: Int, code: Int, text: String) {
        val data = HashMap<String, Any>()
        data["isSuccess"] = success
        data["responseText"] = text
        data["status"] = status
        callback.setParams(data)
        callback.run()
    }

    // Copies method, timeout, body and headers from the page's parameters onto the request
    private fun applyRequestParams(request: JsHttpClient.RequestBuilder, url: String, payload: JSONObject) {
        // optInt yields 0 when timeout is absent, and that 0 is passed to setTimeout unchanged.
        val timeout = payload.optInt("timeout")
        val method = payload.optString("method")
        request.setMethod(if (TextUtils.isEmpty(method)) "GET" else method).setTimeout(timeout)
        val body = payload.optString("postContent")
        if (!TextUtils.isEmpty(body)) {
            request.setBody(body)
        }
        // Headers with empty or missing values are skipped, so only non-empty values reach the
        // request.
        val headers = payload.optJSONObject("header")
        if (headers != null) {
            val keys = headers.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = headers.optString(key)
                if (!TextUtils.isEmpty(value)) {
                    request.addHeader(key, value)
                }
            }
        }
        // A Cookie header supplied by the page takes precedence. Otherwise, when withWebCookie is
        // true, the WebView cookies for this url are attached.
        if (payload.optBoolean("withWebCookie") && !request.hasHeader("Cookie")) {
            request.addHeader("Cookie", CookieManager.getInstance().getCookie(url))
        }
    }
}
