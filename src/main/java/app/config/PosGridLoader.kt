/*
 * Fetches the grid configs for one operating position and hands the first grid to the caller as an
 * OperatingConfig. load builds the request on a background pool. Both the response and the error
 * listener post their outcome through runOnMain, so every callback call runs on the main thread.
 */
package app.config

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import app.api.ApiPath
import app.config3.NetworkApi
import app.net.request.JsonRequest
import app.network2.RequestHelper
import app.threadpool.ThreadPools
import org.json.JSONObject

/**
 * 请求运营坑位信息数据
 *
 */
class PosGridLoader : RequestHelper() {

    /**
     * 按运营位获取第一个坑位配置，结果通过回调返回
     */
    fun load(operatingPosition: String, callback: ResultCallback<OperatingConfig>?) {

        // The callback may be null, in which case any result is dropped.
        ThreadPools.execute2 {
            // The position is appended right after the path's trailing slash; for example,
            // homePopups gives a path ending in pos/grids/home_popups.
            val url = ApiPath(posGridsPath).toString() + operatingPosition
            val jsonObjectRequest = JsonRequest(
                Request.Method.GET, url,
                object : Response.Listener<JSONObject?> {
                    override fun onResponse(response: JSONObject?) {
                        // Success needs code 0 and a non-empty grids array under data, and only
                        // the first grid is used. Every other outcome calls onFail with an empty
                        // message.
                        if (response != null && response.optInt("code") == 0) {
                            val data = response.optJSONObject("data")
                            val grids = data?.optJSONArray("grids")
                            if (grids != null && grids.length() > 0) {
                                val config = OperatingConfig.create(grids.optJSONObject(0))
                                // create returns null here only when the first element of grids is
                                // not a JSON object.
                                if (config == null) {
                                    runOnMain {
                                        callback?.onFail("")
                                    }
                                } else {
                                    runOnMain {
                                        callback?.onSuccess(config)
                                    }
                                }
                            } else {
                                runOnMain {
                                    callback?.onFail("")
                                }
                            }
                        } else {
                            runOnMain {
                                callback?.onFail("")
                            }
                        }
                    }

                }, object : Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError?) {
                        runOnMain {
                            callback?.onFail("")
                        }
                    }
                })
            NetworkApi.addInterceptor(jsonObjectRequest)

        }
    }

    companion object {
        /**
         * The public constants below are the position names callers pass to load.
         */
        private const val posGridsPath = "/api/game_tab/v1/app/pos/grids/"
        /** 首页弹窗运营位 */
        const val homePopups : String ="home_popups"
        /** gif飘窗 */
        const val gifPendant : String = "gif_pendant"
    }
}
