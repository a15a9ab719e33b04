/*
 * Sends three POST calls to account-related server paths and hands each outcome to a
 * ResultCallback: the response's data object on success, null otherwise. Each call builds its body
 * from a fresh CommonParams and resolves its path through ApiPath. It then queues the request on
 * XLAuthClientManager's request manager, so results arrive later through Volley listeners rather
 * than on return. The third-app-id fetch also stores its data in two process-wide caches, which
 * the two cached getters serve before falling back to a new fetch.
 */
package app.config2

import app.context.GlobalContext
import app.net.request.JsonRequest
import app.api.ApiPath
import app.sdk.GameCoreModule
import app.game.main.core.R
import app.game.main.core.model.request.CommonParams
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.dallerel.android.xlbasic.XLAuthClientManager
import org.json.JSONObject

object AccountApi {
    private const val THIRD_APP_ID_PATH = "/api/user/v1/account/getthirdappid"
    private const val INVITE_SUMMARY_PATH = "/api/invite/v1/invite/summary"
    private const val GP_CONFIG_PATH = "/web-server/api/user/v1/showcash/gpconfig"

    // Both caches are filled by a successful third-app-id request.
    private var cachedAccountConfig: JSONObject? = null

    /**
     * Reset only by clearThirdAppIdCache, while cachedAccountConfig stays set once filled; after a
     * clear, getThirdAppId refetches but getCachedAccountConfigOrFetch still answers from its own
     * copy.
     */
    private var thirdAppIdCache: JSONObject? = null

    fun clearThirdAppIdCache() {
        thirdAppIdCache = null
    }

    /**
     * Passes code-0 data to func, and null on any other code or a network error; with a null func
     * the request is still sent and its result dropped.
     */
    fun requestGpConfig(installReferrer: String?, func: ResultCallback<JSONObject>?) {
        val body = CommonParams().toJsonObject()

        val appContext = GlobalContext.getApplication()
        body.put("package_name", appContext.packageName)
        body.put("app_name", GlobalContext.getInstanceContext().getString(R.string.app_name))
        body.put("install_referrer", installReferrer ?: "")

        val postUrl = ApiPath(GP_CONFIG_PATH).toString()
        val request = JsonRequest(
            Request.Method.POST,
            postUrl,
            body,
            object : Response.Listener<JSONObject> {
                override fun onResponse(response: JSONObject) {
                    // A missing code field reads as -1 and so counts as failure like any non-zero
                    // code, and a code-0 reply without a data object also yields null.
                    val errorCode = response.optInt("code", -1)
                    if (errorCode == 0) {
                        val data = response.optJSONObject("data")
                        func?.onResult(data)
                    } else {
                        func?.onResult(null)
                    }
                }
            },
            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError?) {
                    func?.onResult(null)
                }
            }
        )

        // The request is only queued here, so func is called after this method has returned.
        val manager = XLAuthClientManager.getInstance()
        manager.requestManager.addRequest(request)
    }

    /**
     * A cache hit is answered synchronously; with a null callback the cache is skipped and a fetch
     * runs anyway, refreshing both caches without reporting to anyone.
     */
    fun getThirdAppId(func: ResultCallback<JSONObject>?) {
        if (thirdAppIdCache != null && func != null) {
            func.onResult(thirdAppIdCache)
        } else {
            fetchThirdAppId(func)
        }
    }

    /**
     * Same shape as getThirdAppId but reads cachedAccountConfig, and both fall back to
     * fetchThirdAppId, so a miss here also refills thirdAppIdCache.
     */
    fun getCachedAccountConfigOrFetch(func: ResultCallback<JSONObject>?) {
        if (cachedAccountConfig != null && func != null) {
            func.onResult(cachedAccountConfig)
        } else {
            fetchThirdAppId(func)
        }
    }

    fun requestInviteSummary(func: ResultCallback<JSONObject>?) {
        // The !! throws NullPointerException before any request is built if the core module has no
        // service yet.
        val userId = GameCoreModule.getInstance().service!!.getUserId()
        val body = CommonParams().toJsonObject()
        body.put("user_id", userId)

        val postUrl = ApiPath(INVITE_SUMMARY_PATH).toString()
        val request = JsonRequest(
            Request.Method.POST,
            postUrl,
            body,
            object : Response.Listener<JSONObject> {
                override fun onResponse(response: JSONObject) {
                    val errorCode = response.optInt("code", -1)
                    if (errorCode == 0) {
                        val data = response.optJSONObject("data")
                        func?.onResult(data)
                    } else {
                        func?.onResult(null)
                    }
                }
            },
            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError?) {
                    func?.onResult(null)
                }
            }
        )

        val manager = XLAuthClientManager.getInstance()
        manager.requestManager.addRequest(request)
    }

    /**
     * The default null callback lets a caller run the fetch just to fill the caches.
     */
    fun fetchThirdAppId(func: ResultCallback<JSONObject>? = null) {
        val body = CommonParams().toJsonObject()

        val postUrl = ApiPath(THIRD_APP_ID_PATH).toString()
        // This request is a plain Volley JsonObjectRequest rather than the app's JsonRequest, unlike
        // the other two calls.
        val request = JsonObjectRequest(
            Request.Method.POST,
            postUrl,
            body,
            object : Response.Listener<JSONObject> {
                override fun onResponse(response: JSONObject) {
                    val errorCode = response.optInt("code", -1)
                    if (errorCode == 0) {
                        val data = response.optJSONObject("data")
                        // Both caches receive the same object, so a code-0 reply with no data
                        // object sets both to null and the cached getters fetch again next time.
                        cachedAccountConfig = data
                        thirdAppIdCache = data
                        func?.onResult(data)
                    } else {
                        func?.onResult(null)
                    }
                }
            },
            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError?) {
                    func?.onResult(null)
                }
            }
        )

        val manager = XLAuthClientManager.getInstance()
        manager.requestManager.addRequest(request)
    }
}
