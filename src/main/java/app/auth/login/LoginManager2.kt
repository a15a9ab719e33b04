/*
 * Runs the account sign-in flows and passes their outcome to waiting code. Provider sign-ins go
 * through the subclass hooks loginWithGoogle and loginWithFacebook. Their result becomes a web
 * token or an x_token which, like a guest login, ends in sendLoginRequest posting to the account
 * server. On code 0 that request leads to fetchUserInfo, which reports success through
 * notifyLoginCallbacks, while failure at an earlier step reports failure there. loginInProgress is
 * raised when a flow starts and dropped when its result arrives. loginCallbacks queued by
 * startLoginPage are drained once per notification, and the Runnable listeners run on every
 * notification and after logout.
 */
package app.auth.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.dallerel.android.xlbasic.XLAuthClientManager
import app.sdk.GameCoreModule
import app.auth.AuthGate
import app.auth.LoginConstants
import app.auth.LoginNavigator
import app.auth.UserManager
import app.account.bridge.JsBaseBridge
import app.channel.ChannelHelper
import app.config2.AccountApi
import app.config2.ResultCallback
import app.context.GlobalContext
import app.net.request.JsonRequest
import app.log.Logger2
import app.game.main.core.model.request.CommonParams
import app.storage.AppSettings
import app.threadpool.ThreadPools
import app.api.ApiPath
import authclient.ResponseCallback
import json.callback.BaseDataCallback
import json.callback.DataCallback
import json.callback.ResultProcessor
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

abstract class LoginManager2 {
    /**
     * Handlers that onActivityResult forwards every activity result to; subclasses add to it, as
     * DefaultLoginManager does in its init block.
     */
    val activityResultListeners = ArrayList<LoginHandler>()
    /**
     * One-shot callbacks for a login started by startLoginPage: notifyLoginCallbacks copies and
     * clears them in code posted to the main handler, so each added callback fires at most once,
     * unless release drops it first.
     */
    val loginCallbacks = CopyOnWriteArrayList<LoginCallback>()
    /**
     * Raised at the start of each login flow and lowered when the server or provider answers;
     * isLoginInProgress reads it.
     */
    val loginInProgress = AtomicBoolean(false)
    /**
     * Set to true as soon as a web-token or x_token login is sent, before the server answers; no
     * code in this class sets it back to false.
     */
    var webLoggedIn = false
    /**
     * Runnables run on the main handler by notifyListeners; addListener keeps out nulls and
     * duplicates.
     */
    private val loginListeners = ArrayList<Runnable?>()

    abstract fun loginWithFacebook(
        activity: Activity, params: JSONObject, callbackFunction: DataCallback
    )

    abstract fun loginWithGoogle(
        activity: Activity, params: JSONObject?, callbackFunction: DataCallback?
    )

    /**
     * Empty hook for subclasses to react when the host activity resumes.
     */
    open fun onHostResume(activity: Activity?) {
    }

    fun isLoginInProgress(): Boolean {
        return loginInProgress.get()
    }

    /**
     * Turns a provider result into a web login. For {"token":"t1","oauth_type":"facebook"} the
     * body gets web_token "t1" and login_type "facebook", and a missing oauth_type gives "google".
     * The login type saved on success is loginTypeGoogle whatever oauth_type says.
     */
    open fun loginWithWebToken(params: JSONObject, callback: ResultProcessor?) {
        webLoggedIn = true
        val json = CommonParams().toJsonObject()
        json.put("web_token", params.optString("token"))
        json.put("login_type", params.optString("oauth_type", "google"))
        sendLoginRequest(
            WEB_LOGIN_PATH,
            json, callback,
            UserManager.UserType.userTypeAccount,
            UserManager.LoginType.loginTypeGoogle
        )
    }

    /**
     * Same call as signInWithGoogleSdk: both pass isGoogle true to signInWithSdk.
     */
    open fun signInWithGoogle(
        activity: Activity, callback: ResultProcessor?
    ) {
        signInWithSdk(activity, callback, true)
    }

    /**
     * The account config is read from cache or fetched first, so facebook_app_id is known before
     * FacebookConfigCallback starts the provider login; the flag is raised before that fetch.
     */
    open fun signInWithFacebook(
        activity: Activity, callback: ResultProcessor?
    ) {
        loginInProgress.set(true)
        AccountApi.getCachedAccountConfigOrFetch(FacebookConfigCallback(activity, callback))
    }

    /**
     * Copies facebook_app_id from the config's app_id object into params as facebookId; with no
     * config or no app_id, params stays empty and the login still starts.
     */
    private inner class FacebookConfigCallback(
        private val activity: Activity, private val callback: ResultProcessor?
    ) : ResultCallback<JSONObject> {
        override fun onResult(data: JSONObject?) {
            val params = JSONObject()
            val appId = data?.optJSONObject("app_id")
            if (appId != null) {
                params.put("facebookId", appId.optString("facebook_app_id"))
            }
            loginWithFacebook(activity, params, XTokenLoginCallback())
        }

        /**
         * Exchanges a successful provider result for a server login by x_token; any other result
         * ends the flow as a failure.
         */
        private inner class XTokenLoginCallback : BaseDataCallback() {
            /**
             * Left empty: results arrive only through process.
             */
            override fun execute(data: JSONObject?) {
                return
            }

            override fun process(data: JSONObject?) {
                // A null result gives code null and a missing code gives -1, so both fall to the
                // failure branch.
                val code = data?.optInt("code", -1)
                if (data != null && code == 0) {
                    webLoggedIn = true
                    // Joins token_type and xbase_accessToken with one space, e.g. "Bearer" and
                    // "abc" give "Bearer abc"; missing fields become empty strings.
                    val json = data.optString("token_type") + " " +
                            data.optString("xbase_accessToken")
                    val params = CommonParams().toJsonObject()
                    params.put("x_token", json)
                    sendLoginRequest(
                        LOGIN_PATH,
                        params, callback,
                        UserManager.UserType.userTypeAccount, UserManager.LoginType.loginTypeFacebook
                    )
                    // Skips the failure report below; sendLoginRequest now reports to the caller
                    // and the login callbacks.
                    return
                }
                // Failure path: clears the flag, hands the raw result, possibly null, to the
                // caller, then fails the waiting login callbacks.
                loginInProgress.set(false)
                callback?.process(data)
                notifyLoginCallbacks(data, false)
            }
        }
    }

    open fun signInWithGoogleSdk(
        activity: Activity, callback: ResultProcessor?
    ) {
        signInWithSdk(activity, callback, true)
    }

    open fun signInAsGuest(
        activity: Activity, callback: ResultProcessor?
    ) {
        loginAsGuest(callback)
    }

    /**
     * Runs the provider login through the subclass hook and, on code 0, passes the provider's
     * whole result to loginWithWebToken, which reads its token and oauth_type fields.
     */
    open fun signInWithSdk(
        activity: Activity, callback: ResultProcessor?, isGoogle: Boolean
    ) {
        loginInProgress.set(true)
        val innerCallback = object : BaseDataCallback() {
            override fun execute(data: JSONObject?) {
                return
            }

            override fun process(data: JSONObject?) {
                val code = data?.optInt("code", -1)
                if (data != null && code == 0) {
                    loginWithWebToken(data, callback)
                } else {
                    // Any other result, including null, ends the flow here with a failure.
                    loginInProgress.set(false)
                    callback?.process(data)
                    notifyLoginCallbacks(data, false)
                }
            }
        }
        if (isGoogle) {
            loginWithGoogle(activity, JSONObject(), innerCallback)
        } else {
            loginWithFacebook(activity, JSONObject(), innerCallback)
        }
    }

    fun saveUserInfo(userInfo: JSONObject?) {
        // Null is ignored, so callers can pass optJSONObject results directly.
        if (userInfo == null) {
            return
        }
        getAccountManager().settings.saveUserInfoJson(userInfo)
    }

    // Saves the user info only when it carries both a user id and a nickname.
    private fun handleUserInfoResponse(response: JSONObject?) {
        val userInfo = response?.optJSONObject("userinfo")
        if (userInfo != null && userInfo.has("user_id") && userInfo.has("nickname")) {
            saveUserInfo(userInfo)
        }
        // updateLoginInfo gets the whole data object whenever there is one, even if its user info
        // lacked the fields needed to save it.
        if (response != null) {
            XLAuthClientManager.getInstance().updateLoginInfo(response)
        }
    }

    /**
     * Guest login: the wrapper below clears the flag, reports code 0 as success and anything else
     * as failure, then passes the response to the caller; execute is forwarded unchanged.
     */
    open fun loginAsGuest(callback: ResultProcessor?) {
        loginInProgress.set(true)
        sendLoginRequest(
            GUEST_LOGIN_PATH,
            CommonParams().toJsonObject(), object : BaseDataCallback() {
                override fun process(data: JSONObject?) {
                    loginInProgress.set(false)
                    val code = data?.optInt("code", -1)
                    // code is null only for a null response, which counts as failure.
                    if (code != null && code == 0) {
                        notifyLoginCallbacks(data, true)
                    } else {
                        notifyLoginCallbacks(data, false)
                    }
                    callback?.process(data)
                }

                override fun execute(data: JSONObject?) {
                    callback?.execute(data)
                }
            }, UserManager.UserType.userTypeGuest,
            UserManager.LoginType.loginTypeGuest
        )
    }

    // Posts a login request carrying the stored invite code. On a response it saves the
    // returned user info, records the account type when the code is 0, stores the reward
    // amount, then loads the profile when the code is 0 and refreshes the invite code.
    // On a rejected response or a request error it reports failure to the waiting login
    // callbacks.
    fun sendLoginRequest(
        apiUrl: String, body: JSONObject, callback: ResultProcessor?,
        userType: Int, loginType: Int
    ) {
        // Every login body gets the channel's invite_code under sn, overwriting any sn already
        // present in body.
        body.put("sn", ChannelHelper.getChannelFromApp("invite_code", ""))
        // Raised again here so flows that enter directly, such as loginWithWebToken, are also
        // marked as in progress.
        loginInProgress.set(true)
        XLAuthClientManager.getInstance().request(
            apiUrl, "POST", body.toString(),
            null,
            object : ResponseCallback {
                override fun onSuccess(response: JSONObject?) {
                    loginInProgress.set(false)
                    if (response != null) {
                        // User fields sit under data, so
                        // {"code":0,"data":{"userinfo":{...},"reward_amount":5}} saves the user
                        // info, the account type and a reward of 5.
                        val data = response.optJSONObject("data")
                        handleUserInfoResponse(data)
                        if (response.optInt("code", -1) == 0) {
                            saveAccountType(userType, loginType)
                        }
                        // rewardAmount is null when the response has no data object, and 0 when
                        // data lacks reward_amount.
                        val rewardAmount = data?.optInt("reward_amount", 0)
                        AppSettings.setLoginReward(rewardAmount)
                    }
                    // Runs for any response, even a null or rejected one.
                    XLAuthClientManager.getInstance().notifyLoginChanged()
                    // The caller sees the full response, code included, before the login callbacks
                    // hear anything.
                    callback?.process(response)
                    // On code 0, login callbacks are notified by fetchUserInfo once the profile
                    // request finishes; otherwise failure is reported here.
                    if (response != null && response.optInt("code", -1) == 0) {
                        fetchUserInfo()
                    } else {
                        notifyLoginCallbacks(response, false)
                    }
                    // Forced refresh after every response, rejected ones included;
                    // refreshInviteCode itself skips guests and invalid ids.
                    refreshInviteCode(true)
                    if (getAccountManager().isAccountUser()) AccountApi.clearThirdAppIdCache()
                }

                // Network or HTTP failure: the caller gets an empty object rather than null, and
                // neither the user-info fetch nor the invite refresh happens.
                override fun onError(error: VolleyError?) {
                    loginInProgress.set(false)
                    callback?.process(JSONObject())
                    Logger2.debug(TAG, error?.message.toString())
                    notifyLoginCallbacks(JSONObject(), false)
                }
            })
    }

    // Loads the user info from the server and saves it when the code is 0.
    // Either way, including on a request error, the waiting login callbacks get a success.
    fun fetchUserInfo() {
        // Sent through the shared request queue with an empty body; the listener reads userinfo
        // under data, the same shape sendLoginRequest saves.
        XLAuthClientManager.getInstance().getRequestManager().addRequest(
            JsonRequest(Request.Method.GET, ApiPath(
                USER_INFO_PATH
            ), "", object : Response.Listener<JSONObject> {
                override fun onResponse(data: JSONObject) {
                    val code = data.optInt("code", -1)
                    if (code == 0) {
                        val userData = data.optJSONObject("data")
                        userData?.let { saveUserInfo(it.optJSONObject("userinfo")) }
                    }
                    notifyLoginCallbacks(JSONObject(), true)
                }
            },
            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError?) {
                    Logger2.debug(TAG, error?.message.toString())
                    notifyLoginCallbacks(JSONObject(), true)
                }
            }
            ))
    }

    // Requests the invite code from the server and stores it for the current account,
    // unless one is already stored and no refresh is forced.
    // Skipped for a guest or when there is no valid account.
    fun refreshInviteCode(forceUpdate: Boolean) {
        // The user id is the account key for the stored invite code; 0 and -1 mean no valid
        // account.
        val userId = getAccountManager().getUserId()
        // Without force, any non-empty stored code for this user id ends the call before a request
        // is made.
        if (!forceUpdate && !TextUtils.isEmpty(AppSettings.getInviteCode(userId))) {
            return
        }
        if (getAccountManager().isGuest() || userId == 0L || userId == -1L) return
        AccountApi.requestInviteSummary(object : ResultCallback<JSONObject> {
            override fun onResult(data: JSONObject?) {
                // A null result or a missing or empty sn leaves the stored code unchanged.
                val s = data?.optString("sn")
                if (!TextUtils.isEmpty(s)) {
                    // The user id is read again when the answer arrives, so the code is stored
                    // under whichever account is current then.
                    AppSettings.setInviteCode(
                        s.toString(),
                        getAccountManager().getUserId()
                    )
                }
            }
        })
    }

    /**
     * Ignores null and listeners already present, so one Runnable runs once per notification.
     */
    fun addListener(listener: Runnable?) {
        if (listener != null) {
            if (!loginListeners.contains(listener)) loginListeners.add(listener)
        }
    }

    /**
     * Since addListener never stores a duplicate, one remove drops the listener completely.
     */
    fun removeListener(listener: Runnable?) {
        if (listener != null) loginListeners.remove(listener)
    }

    /**
     * Drops the login callbacks and listeners still waiting (AuthGate.release).
     */
    fun release() {
        loginCallbacks.clear()
        loginListeners.clear()
    }

    fun notifyListeners() {
        // Listener runs are posted to the main handler, while refreshH5Domains and
        // notifyAccountChange below run at once on the calling thread.
        ThreadPools.getMainHandler().post(object : Runnable {
            override fun run() {
                // Iterates the live list inside the posted Runnable, so it sees the listeners as
                // they are when it runs, not when it was posted.
                for (runnable in loginListeners) {
                    runnable?.run()
                }
            }
        })
        refreshH5Domains()
        JsBaseBridge.notifyAccountChange()
    }

    fun notifyLoginCallbacks(data: JSONObject?, success: Boolean) {
        if (success) {
            // A success also tells XLAuthClientManager that login changed, before anything is
            // posted.
            XLAuthClientManager.getInstance().notifyLoginChanged()
        }
        // Copying then clearing means each queued callback gets this result once and later
        // notifications do not reach it.
        ThreadPools.getMainHandler().post {
            val callbacks = ArrayList(loginCallbacks)
            loginCallbacks.clear()
            for (callback in callbacks) {
                if (success) {
                    callback.onSuccess(data)
                } else {
                    callback.onFailure(data)
                }
            }
        }
        // Posted after the callback dispatch above on the same main handler, so the listener runs
        // are queued behind it.
        notifyListeners()
    }

    /**
     * Syncs the account's cookies to the H5 domains on a background thread.
     */
    open fun refreshH5Domains() {
        ThreadPools.execute2(object : Runnable {
            override fun run() {
                // Read inside the background task, so it reflects the account when the task runs,
                // not when it was queued.
                val list = getAccountManager().getPermissions()
                LoginNavigator.syncCookies(
                    GlobalContext.getApplicationContext(),
                    LoginConstants.allowedHosts, list
                )
            }
        })
    }

    // Passes an activity result to every registered login handler.
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Each handler sees every result, whatever its requestCode.
        for (listener in activityResultListeners) {
            listener.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Called only for a code-0 login response, storing the user and login types passed into
     * sendLoginRequest.
     */
    private fun saveAccountType(userType: Int, loginType: Int) {
        getAccountManager().settings.saveLoginType(userType, loginType)
    }

    private fun getAccountManager(): AuthGate {
        // The !! makes any call that needs the account service throw NullPointerException when
        // GameCoreModule has no service.
        return GameCoreModule.getInstance().service!!
    }

    /**
     * Logout request error: logs and gives the caller an empty object; unlike a response, it
     * neither clears the cached config nor notifies listeners.
     */
    private class LogoutErrorListener(
        private val callback: ResultProcessor?
    ) : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError?) {
            Logger2.debug(TAG, error?.message.toString())
            callback?.process(JSONObject())
        }
    }

    // On a logout response with code 0, clears the reward and invite code and passes an
    // empty object to the callback, otherwise null. Either way the cached config is
    // cleared and the listeners are notified.
    open fun logout(callback: ResultProcessor?) {
        val apiUrl = ApiPath(
            LOGOUT_PATH
        ).toString()
        val params = CommonParams().toJsonObject()
        val request = JsonRequest(
            Request.Method.POST,
            apiUrl,
            params,
            Response.Listener<JSONObject> { data ->
                if (data.optInt("code", -1) == 0) {
                    AppSettings.setLoginReward(0)
                    AppSettings.setInviteCode("", 0)
                    callback?.process(JSONObject())
                } else {
                    callback?.process(null)
                }
                AccountApi.clearThirdAppIdCache()
                notifyListeners()
            },
            LogoutErrorListener(callback)
        )
        XLAuthClientManager.getInstance().getRequestManager().addRequest(request)
    }

    // Requests the account's asset info, passing its data to the callback when the code
    // is 0, or null on a request error.
    open fun requestAssetInfo(callback: ResultProcessor?) {
        val apiUrl = ApiPath(
            ASSET_INFO_PATH
        ).toString()
        val params = CommonParams().toJsonObject()
        val success = AssetInfoSuccessListener<Any?>(callback)
        val failure = AssetInfoErrorListener(callback)
        val request = JsonRequest(
            Request.Method.POST,
            apiUrl, params, success, failure
        )
        XLAuthClientManager.getInstance().getRequestManager().addRequest(request)
    }

    /**
     * A non-zero code or a missing data object leaves the callback uncalled.
     */
    private class AssetInfoSuccessListener<T>(
        private val callback: ResultProcessor?
    ) : Response.Listener<JSONObject> {
        override fun onResponse(data: JSONObject) {
            val code = data.optInt("code", -1)
            if (code == 0) {
                val userData = data.optJSONObject("data")
                userData?.let {
                    callback?.process(it)
                }
            }
        }
    }

    private class AssetInfoErrorListener(
        private val callback: ResultProcessor?
    ) : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError?) {
            Logger2.debug(TAG, error?.message.toString())
            callback?.process(null)
        }
    }

    @JvmOverloads
    @JvmName("requestLogin")
    fun startLoginPage(
        context: Context, needAccount: Boolean = true,
        callback: LoginCallback? = null, jumpIntent: Intent? = null,
        from: String? = null
    ) {
        val intent = LoginNavigator.buildLoginIntent(
            context, jumpIntent, needAccount,
            from
        )
        // Queued before the login activity starts, so it is waiting when a later
        // notifyLoginCallbacks runs; it stays until the next notification or release.
        if (callback != null) loginCallbacks.add(callback)
        context.startActivity(intent)
    }

    companion object {
        const val TAG = "LoginManager"
        /**
         * Endpoint paths: the login ones go as they are to XLAuthClientManager.request, the others
         * are wrapped in ApiPath for the request queue.
         */
        const val WEB_LOGIN_PATH = "/api/user/v3/account/weblogin"
        const val LOGIN_PATH = "/api/user/v3/account/login"
        const val LOGOUT_PATH = "/api/user/v3/account/logout"
        const val GUEST_LOGIN_PATH = "/api/user/v3/account/guestlogin"
        const val USER_INFO_PATH = "/api/user/v3/account/getuserinfo"
        const val ASSET_INFO_PATH = "/api/user/v3/amt/assetinfo"
    }
}
