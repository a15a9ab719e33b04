/*
 * Bridges JavaScript calls from a page in the given activity to native sharing, cookie refresh,
 * event acknowledgement, log upload, request signing, page closing and payment. Most entry points
 * first require isActivityAlive(activity) and then post their work with runOnUiThread. Results
 * return to the page through the CompletionHandler passed with each call, via sendResult or
 * completeWithResult, with code 0 for success and -1 for failure. Log upload instead runs an
 * RxJava chain on the io scheduler that archives the log file, hashes it, uploads it and replies.
 */
package app.game.jsbridge

import android.app.Activity
import android.webkit.JavascriptInterface
import app.hash.HashUtils
import app.network.FeedbackUploader
import app.network.response.FileResponse.FileInfo
import app.payment.BigFunPayment as PaymentHelper
import app.util2.WebSignUtils
import com.dallerel.android.R
import com.dallerel.library.webview.WebBrowserActivity
import io.reactivex.SingleSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import one.library.basektx.utils.ActivityHolder
import one.library.logger.Logger
import one.library.logger.RxLogger
import one.library.network.resolver.BaseRespObserver
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import wendu.dsbridge.CompletionHandler
import wendu.dsbridge.DSBridgeLike

class WebJsApi(activity: Activity, webView: DSBridgeLike) : WebJsApi2(activity, webView) {

    /**
     * Each pay request replaces this, so only the latest request's callback is retained here.
     */
    private var payCallback: PaymentHelper.PayCallback? = null

    /**
     * A stateless task posted by jsCloseAllPage; as an object, one instance serves every call.
     */
    private object CloseAllPagesTask : Runnable {
        override fun run() {
            val list = ActivityHolder.getInstance().activityList
            if (list != null) {
                // Finish web pages from the top of the stack down to the first non-web activity
                var i = list.size
                // Pre-decrement starts at the last index. For example, [Home, Web, Web] finishes
                // indices 2 and 1 and stops at 0, and an empty list never enters the loop.
                while (--i >= 0) {
                    if (list[i] !is WebBrowserActivity) {
                        break
                    }
                    list[i].finish()
                }
            }
        }
    }

    /**
     * It is inner so it can use the enclosing activity and write payCallback. jsPayByBMart posts
     * it to the UI thread.
     */
    private inner class PayTask(
        private val msg: Any,
        private val handler: CompletionHandler<JSONObject>
    ) : Runnable {
        override fun run() {
            try {
                val jsonObject = msg as JSONObject
                val orderId = jsonObject.optString("orderId")
                // BigFunPayment holds the callback weakly until the pay page's result: the page's API keeps it
                payCallback = object : PaymentHelper.PayCallback {
                    override fun onResult(success: Boolean, message: String?) {
                        // Success maps to code 0 and failure to -1, and a null message is sent as
                        // an empty string.
                        sendResult(handler, if (success) 0 else -1, message ?: "", null)
                    }
                }
                PaymentHelper.pay(activity, orderId, payCallback!!)
            } catch (e: Exception) {
                Logger.error("WebJsApi", e, "msg = %s", msg)
                // Any failure before pay is reached, such as a message that is not a JSONObject,
                // answers -1 with an empty message.
                sendResult(handler, -1, "", null)
            }

        }
    }

    @JavascriptInterface
    override fun jsRefreshCookie(data: Any?, handler: CompletionHandler<JSONObject?>) {
        recordCall("jsRefreshCookie", data)

        // When the activity is not alive, the handler is not completed.
        if (isActivityAlive(activity)) {
            ShareActions.refreshCookie(activity, data, handler)
        }
    }


    @JavascriptInterface
    fun jsSendEvent(data: Any?, handler: CompletionHandler<JSONObject>) {
        recordCall("jsSendEvent", data)

        if (isActivityAlive(activity)) {
            activity.runOnUiThread(object : Runnable {
                override fun run() {

                    try {
                        val jsonObject = data as JSONObject
                        jsonObject.optString("action")
                        jsonObject.optString("posts")

                        // Replies 0 and ok once the message casts to JSONObject; a failed cast is
                        // only logged.
                        completeWithResult(handler, 0, "ok")
                    } catch (e: Exception) {
                        Logger.error("WebJsApi", e, "msg = %s", data)
                    }


                }
            })
        }
    }

    @JavascriptInterface
    fun jsShare(msg: Any?, handler: CompletionHandler<JSONObject>) {
        Logger.debug("WebJsApi", "msg = $msg")

        try {
            // Unlike the other entry points, this passes the activity without the liveness check
            // or a hop to the UI thread.
            ShareActions.openShareSheet(activity, msg, handler)
        } catch (e: Exception) {

        }
    }


    @JavascriptInterface
    fun jsReportLog(data: Any?, handler: CompletionHandler<JSONObject>) {
        recordCall("jsReportLog", data)

        if (isActivityAlive(activity)) {
            // doOnError sits before flatMap, so it answers "log file is missing" only for failures
            // of the archive step, not of the upload.
            RxLogger.FileLoggingTree.getArchive()
                .doOnError(object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        try {
                            sendResult(handler, -1, "log file is missing", null)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(LogFileUploader)
                .subscribe(object : BaseRespObserver<FileInfo>() {
                    // The page gets the uploaded fileId under the key path, together with
                    // download_url.
                    override fun onSuccess(t: FileInfo) {
                        val jsonObject = JSONObject()
                        jsonObject.put("path", t.fileId)
                        jsonObject.put("download_url", t.downloadUrl)
                        sendResult(handler, 0, "ok", jsonObject)
                    }

                    override fun onError(networkFailed: Boolean, code: Int, msg: String?) {
                        // Every upload failure replies -1 with the localized net_error string,
                        // whatever the code or network flag.
                        sendResult(handler, -1, activity.getString(R.string.net_error), null)
                    }
                })
        }
    }

    /**
     * 上传日志文件
     */
    private object LogFileUploader : Function<File, SingleSource<out FileInfo>> {

        /**
         * Runs on the io scheduler inside flatMap and sends the file with the label log_feedback
         * and its MD5 hex.
         */
        override fun apply(logFile: File): SingleSource<out FileInfo> {
            Logger.debug("上传日志文件:" + logFile.absolutePath)
            val fileMD5 = HashUtils.md5HexFile(logFile)
            return FeedbackUploader.uploadFeedbackFile(logFile, "log_feedback", fileMD5)
        }
    }

    @JavascriptInterface
    fun jsGetSign(msg: Any, handler: CompletionHandler<JSONObject>) {
        // Gives the same signing reply as GameWebJsApi, but only while the activity is alive and
        // only after posting to the UI thread.
        if (isActivityAlive(activity)) {
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    try {
                        val obj = msg as JSONObject

                        val s = obj.optString("signParam")

                        val signStr = WebSignUtils.sign(s)

                        val jsonObject = JSONObject()
                        jsonObject.put("signStr", signStr)

                        sendResult(handler, 0, "ok", jsonObject)
                    } catch (e: Exception) {
                        Logger.error("WebJsApi", e, "msg = %s", msg)
                    }
                }
            })
        }
    }

    @JavascriptInterface
    fun jsCloseAllPage(msg: Any) {
        if (isActivityAlive(activity)) {
            // The pages are finished on the UI thread, where activity finishing is driven.
            activity.runOnUiThread(CloseAllPagesTask)
        }
    }

    @JavascriptInterface
    fun jsPayByBMart(msg: Any, handler: CompletionHandler<JSONObject>) {
        if (isActivityAlive(activity)) {
            // The else branch answers -1 at once. No other entry point replies when the activity
            // is not alive.
            activity.runOnUiThread(PayTask(msg, handler))
        } else {
            sendResult(handler, -1, "", null)
        }
    }

}
