/*
 * Requests the game-center tab navigation list from the server and reports it to a ResultCallback
 * only after BottomTabImageDownloader says the tab icons were fetched. fetchNavs builds an
 * uncached JSON request. NavsResponseListener checks the response code, parses the navs array into
 * HomePageInfo items and hands them to the downloader. On icon success, IconDownloadCallback
 * queues a background save of the raw navs array and then calls onSuccess. Every failure path goes
 * through postFailure instead, which delivers onFail on the main thread.
 */
package app.bottomtab

import com.android.volley.Response
import com.android.volley.VolleyError
import app.api.ApiPath
import app.config3.NetworkApi
import app.log.Logger2
import app.network2.RequestHelper
import app.network2.RequestHelper.ResultCallback
import app.threadpool.ThreadPools
import app.net.request.JsonRequest
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class GameCenterTabConfigFetcher : RequestHelper() {
    companion object {
        const val TAG = "GameCenterTabConfigDataFetcher"
    }

    fun fetchNavs(listener: ResultCallback<List<HomePageInfo>>) {
        val url: String = ApiPath("/api/game_tab/v1/app/navs").toString()
        val request = JsonRequest(
            url,
            NavsResponseListener(this, listener),
            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError) {
                    Logger2.debug(TAG, "getConfig - onErrorResponse: $error")
                    postFailure(listener, error.message)
                }
            }
        )
        // Response caching is turned off, so a stored reply is not reused for the tab list.
        request.setShouldCache(false)
        NetworkApi.addInterceptor(request)
    }

    class NavsResponseListener(
        private val fetcher: GameCenterTabConfigFetcher,
        val listener: ResultCallback<List<HomePageInfo>>,
    ) : Response.Listener<JSONObject> {
        override fun onResponse(response: JSONObject) {
            Logger2.debug(TAG, "getConfig() response=$response")
            try {
                // getInt throws JSONException when code is missing, which ends in the failure
                // message "JSONException". Any nonzero code is reported as its decimal text, so 3
                // becomes "3".
                val code = response.getInt("code")
                if (code == 0) {
                    val data = response.optJSONObject("data")
                    // A missing data object or navs array leaves jsonArray null. That null is
                    // still passed to parseList and kept for the later save.
                    val jsonArray = data?.optJSONArray("navs")
                    val homePageInfoList: List<HomePageInfo> = HomePageInfo.parseList(jsonArray)

                    // The caller is not notified here; success is reported only once the
                    // downloader says the icons succeeded.
                    BottomTabImageDownloader.prefetchIcons(homePageInfoList,
                        IconDownloadCallback(jsonArray, homePageInfoList)
                    )
                } else {
                    fetcher.postFailure(listener, code.toString())
                }
            } catch (e: JSONException) {
                fetcher.postFailure(listener, "JSONException")
            }
        }

        /**
         * Inner so it can reach the enclosing listener and fetcher. It carries both the raw array,
         * for saving, and the parsed list, for the caller.
         */
        inner class IconDownloadCallback(
            val array: JSONArray?,
            val list: List<HomePageInfo>,
        ) : BottomTabImageDownloader.ImageDownloadListener {
            override fun onResult(isSuccess: Boolean) {
                Logger2.debug(TAG, "downloadBottomTabImages() isSuccess=$isSuccess")
                if (isSuccess) {
                    // The save is only queued, so it may still be running when onSuccess below
                    // fires. Unlike failures, onSuccess is called directly on whatever thread
                    // delivers onResult.
                    ThreadPools.execute2(
                        IconShowRunnable(this)
                    )
                    listener.onSuccess(list)
                } else {
                    fetcher.postFailure(listener, "icon download fail")
                }
            }
        }

        class IconShowRunnable(
            val callback: IconDownloadCallback,
        ) : Runnable {
            override fun run() {
                // Stores the raw navs JSON rather than the parsed list, so the cache keeps what
                // the server sent.
                BottomTabFileManager.saveNavs(callback.array)
            }
        }
    }

    private fun postFailure(
        listener: ResultCallback<List<HomePageInfo>>,
        error: String?,
    ) {
        // Each failure is posted to the main thread. The message may be null when a VolleyError
        // carries none.
        ThreadPools.runOnMainThread(FailRunnable(listener, error))
    }

    class FailRunnable(
        val listener: ResultCallback<List<HomePageInfo>>,
        val error: String?,
    ) : Runnable {
        override fun run() {
            listener.onFail(error)
        }
    }
}
