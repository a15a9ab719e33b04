/*
 * Fetches the Play install referrer, caches it with a status in prefs, and derives an AB plan from
 * a server config requested with that referrer. requestAbPlan answers from a stored plan at once.
 * Otherwise startInstallReferrer connects the referrer client, InstallReferrerListener stores the
 * result, and deliverCallback passes the referrer to SaveReferrerCallback, which asks AccountApi
 * for the config. ABPlanFetchCallback then stores the plan and sub channel and answers the pending
 * ABPlanCallback. Callbacks live in object fields, so only the latest request is answered, and a
 * 3000 ms main-thread timeout delivers whatever is cached.
 */
package app.referrer

import android.content.Context
import android.text.TextUtils
import app.config2.AccountApi
import app.config2.ResultCallback
import app.context.GlobalContext
import app.log.Logger2
import app.storage.AppSettings
import app.sysutil.PrefsHelper
import app.threadpool.ThreadPools
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

object ReferrerHelper {

    private val TAG = ReferrerHelper::class.java.simpleName
    /**
     * Assigned in startInstallReferrer just before connecting; the listener reads it, so the
     * listener must not run before a connection has started.
     */
    private lateinit var referrerClient: InstallReferrerClient


    private const val KEY_REFERRER_STATUS = "TP_INSTALL_REFERRER_STATUS"
    private const val KEY_REFERRER = "TP_INSTALL_REFERRER"
    private const val KEY_AB_PLAN = "TP_INSTALL_AB_PLAN"

    /**
     * The single pending referrer consumer. Each start overwrites it, and deliverCallback clears
     * it after one call, so a newer request replaces an older one that has not been answered.
     */
    private var callback: ReferrerCallback? = null

    /**
     * Pending AB plan consumer; both paths of ABPlanFetchCallback clear it after answering once.
     */
    private var abPlanCallback: ABPlanCallback? = null

    private fun prefs() = PrefsHelper.getInstance(GlobalContext.getApplicationContext())


    /**
     * True while a client connection is in progress, so repeated starts only re-post the timeout
     * and do not open a second client.
     */
    private val connecting = AtomicBoolean()

    /**
     * Posted with a 3000 ms delay. If it fires before setup finishes, deliverCallback reports
     * whatever referrer is stored, which may be empty.
     */
    private val TimeoutTask: Runnable = Runnable {
        if (callback != null) {
            //超时也回调
            deliverCallback()
        }
    }


    val tag: String
        get() = TAG

    fun isEnabled(): Boolean = true


    val utmSource: String?
        get() = AppSettings.getSubChannel()

    /**
     * Treats the source as organic when it is null or empty, or equals google-play, google, not
     * set or not%20set, ignoring case; for example Google gives true and fb gives false.
     */
    fun isOrganic(utmSource: String?): Boolean {
        return TextUtils.isEmpty(utmSource) || "google-play".equals(utmSource, ignoreCase = true) || "google".equals(utmSource, ignoreCase = true) || "not set".equals(utmSource, ignoreCase = true) || "not%20set".equals(utmSource, ignoreCase = true)
    }

    /**
     * Passes the current callback field, so it only reaches a consumer that an earlier start
     * already set.
     */
    fun fetchInstallReferrer(context: Context) {
        startInstallReferrer(context, callback)
    }

    fun requestAbPlan(context: Context, callback: ABPlanCallback?) {
        val prefs = prefs()
        // A stored plan of tcore means the cash plan, and any other non-empty value means it does
        // not. An empty value means no plan has been fetched yet, which starts the referrer fetch
        // and the server request.
        val abPlan = prefs.getStringOrEmpty(KEY_AB_PLAN)
        val subChannel = AppSettings.getSubChannel()
        val installReferrer = prefs.getStringOrEmpty(KEY_REFERRER)
        if (!TextUtils.isEmpty(abPlan)) {//已经有了ab plan 值,直接回调
            callback?.onABPlan("tcore" == abPlan, subChannel, installReferrer)
            return
        }
        abPlanCallback = callback
        startInstallReferrer(context, SaveReferrerCallback())
    }

    interface ReferrerCallback {
        fun onReferrer(referrer: String?)
    }

    /**
     * ABPlan配置回调
     */
    interface ABPlanCallback {
        /**
         * 当获取到ab plan配置的时候
         *
         * @param subChannel    子渠道
         * @param installReferrer 安装来源
         */
        fun onABPlan(isCashPlan: Boolean, subChannel: String?, installReferrer: String?)
    }

    /**
     * Reports the install referrer to fetch the ABPlan config.
     */
    class SaveReferrerCallback : ReferrerCallback {
        override fun onReferrer(referrer: String?) {
            reportReferrer(referrer)
        }
    }

    private fun reportReferrer(referrer: String?) {
        AccountApi.requestGpConfig(referrer, ABPlanFetchCallback())
    }

    /**
     * the ABPlan config callback.
     */
    class ABPlanFetchCallback : ResultCallback<JSONObject> {
        override fun onResult(jsonObject: JSONObject?) {
            // A null reply is answered as the non-cash plan without being stored.
            if (jsonObject == null) {
                Logger2.debug(TAG, "fetchABPlanConfig: data = null")
                abPlanCallback?.onABPlan(false, AppSettings.getSubChannel(), prefs().getStringOrEmpty(KEY_REFERRER))
                abPlanCallback = null
                return
            }
            var isCash = false
            var subChannel: String? = null
            if (jsonObject != null) {
                // A missing show_cash reads as false. A missing sub_flavor comes back from
                // optString as an empty string, which then overwrites the stored sub channel.
                isCash = jsonObject.optBoolean("show_cash", false)
                subChannel = jsonObject.optString("sub_flavor")
            }
            Logger2.debug(TAG, "fetchABPlanConfig: data = '$jsonObject'")
            notifyAbPlanConfig(isCash, subChannel)
        }

    }

    private fun notifyAbPlanConfig(isCashPlan: Boolean, subChannel: String?) {
        Logger2.debug(TAG, "callbackABPlanConfig: isCashPlan = '$isCashPlan', subChannel='$subChannel'")

        // Storing the plan lets later requestAbPlan calls answer from prefs without a network
        // request.
        val abPlan = if (isCashPlan) "tcore" else "gcore"
        val prefs = prefs()
        prefs.putString(KEY_AB_PLAN, abPlan)
        AppSettings.setSubChannel(subChannel)
        val installReferrer = prefs.getStringOrEmpty(KEY_REFERRER)
        abPlanCallback?.onABPlan(isCashPlan, subChannel, installReferrer)
        abPlanCallback = null
    }

    class InstallReferrerListener : InstallReferrerStateListener {
        override fun onInstallReferrerSetupFinished(responseCode: Int) {
            Logger2.debug(TAG, "onInstallReferrerSetupFinished: responseCode = $responseCode")
            when (responseCode) {
                // Only OK stores a referrer and the status OK. The connection is ended in finally
                // even if reading throws, and in that case the status stays unset, so a later
                // start tries again.
                InstallReferrerClient.InstallReferrerResponse.OK -> try {
                    val response = referrerClient.installReferrer
                    saveInstallReferrer(response.installReferrer)
                } catch (ignore: Exception) {
                } finally {
                    try {
                        referrerClient.endConnection()
                    } catch (ignore: Exception) {
                    }
                }
                // These statuses are stored, so later starts skip the client. Unknown codes store
                // nothing, which allows another attempt.
                InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> writeReferrerStatus("NOT_SUPPORTED")
                InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> writeReferrerStatus("UNAVAILABLE")
                else -> {
                }
            }
            // Delivers after every setup outcome, so the caller is answered even on failure, with
            // the stored or empty referrer.
            connecting.set(false)
            deliverCallback()
        }

        /**
         * Only clears the flag; no callback is delivered here, so the timeout answers the caller.
         */
        override fun onInstallReferrerServiceDisconnected() {
            connecting.set(false)
        }
    }

    private fun startInstallReferrer(context: Context, callback: ReferrerCallback?) {
        this.callback = callback

        val prefs = prefs()
        // Any stored status, including NOT_SUPPORTED or UNAVAILABLE, counts as finished and
        // answers at once without connecting.
        val status = prefs.getStringOrEmpty(KEY_REFERRER_STATUS)
        if (!TextUtils.isEmpty(status)) {
            //已经获取过了，直接回调
            deliverCallback()
            return
        }
        ThreadPools.getMainHandler().postDelayed(TimeoutTask, 3000)
        //是否在连接
        if (connecting.get()) return

        connecting.set(true)
        val client = InstallReferrerClient.newBuilder(context).build()
        referrerClient = client
        client.startConnection(InstallReferrerListener())
    }

    private fun deliverCallback() {
        // Cancels the pending timeout so the consumer is not answered twice; the callback is also
        // set to null after the call for the same reason.
        ThreadPools.getMainHandler().removeCallbacks(TimeoutTask)
        val prefs = prefs()
        val status = prefs.getStringOrEmpty(KEY_REFERRER_STATUS)
        val installReferrer = prefs.getStringOrEmpty(KEY_REFERRER)
        Logger2.debug(TAG, "requestInstallReferrerCallback: status = $status, installReferrer = '$installReferrer'")
        if (callback != null) {
            callback!!.onReferrer(installReferrer)
        }
        callback = null
    }

    private fun saveInstallReferrer(installReferrer: String?) {
        // The status is written before the referrer, so a null referrer is still stored under the
        // status OK.
        writeReferrerStatus("OK")
        val prefs = prefs()
        prefs.putString(KEY_REFERRER, installReferrer)
        Logger2.debug(TAG, "saveInstallReferrer: installReferrer = '$installReferrer'")
    }

    private fun writeReferrerStatus(status: String) {
        val prefs = prefs()
        prefs.putString(KEY_REFERRER_STATUS, status)
    }
}
