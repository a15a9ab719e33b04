/*
 * Adds shared fields (user id, account flag, device id, channel and sub-channel) to each stat
 * event and forwards the event to Reporter in one of three delivery modes. Setting up this object
 * installs a sink on Reporter that adds the same fields to events passed through onStatEvent. The
 * sub-channel comes from the referrer and is cached once it is non-empty.
 */
package app.report2

import android.text.TextUtils
import app.auth.AuthGate
import app.sdk.GameCoreModule
import app.device.DeviceIds
import app.referrer.ReferrerHelper
import app.report.Reporter
import app.report.ReportSink
import app.report.core.StatEvent
import app.appinfo.AppInfo
import kotlin.jvm.JvmStatic
import one.library.logger.Logger
import org.json.JSONObject

object CommonReporter {
    private const val TAG = "CommonReporter"
    /**
     * Kept only once it is non-empty; a null or empty utmSource is looked up again on the next
     * call.
     */
    private var subChannelIdCache: String? = null


    /**
     * Runs on first use of CommonReporter, so the sink is installed only after something touches
     * this object.
     */
    init {
        // 设置自定义的统计上报接口
        Reporter.sink = ReportSinkImpl()
    }

    private class ReportSinkImpl : ReportSink {
        override fun onStatEvent(statEvent: StatEvent) {
            addCommonInfo(statEvent)
        }
    }


    private fun addCommonInfo(statEvent: StatEvent) {
        val authGate: AuthGate = GameCoreModule.getInstance().getService()!!
        statEvent.putLong("userid", authGate.getUserId())
        statEvent.putInt("usertype", if (authGate.isAccountUser()) 1 else 0)
        statEvent.putString("tp_deviceid", DeviceIds.hwDeviceId)
        statEvent.putString("tp_channelid", AppInfo.getChannel())
        statEvent.putString("tp_subchannelid", getSubChannelId())
    }


    @JvmStatic
    fun reportEvent(statEvent: StatEvent, extras: JSONObject?) {
        Reporter.addExtras(statEvent, extras)
    }


    /**
     * 发送报点事件。
     *
     * @param event 待发送的报点事件
     * @param type  报点类型：0 普通上报，1 实时上报，2 即时上报
     */
    @JvmStatic
    fun reportByType(
        event: StatEvent,
        type: Int = 0
    ) {
        // Any type other than 0, 1 or 2 is dropped without reporting.
        when (type) {
            0 -> reportNormal(event)
            1 -> reportRealtime(event)
            2 -> reportInstant(event)
            else -> {}
        }
    }

    /**
     * 发送普通事件
     */
    @JvmStatic
    fun reportNormal(event: StatEvent) {
        addCommonInfo(event)

        Reporter.reportGeneral(event)
    }

    /**
     * 发送实时事件
     */
    @JvmStatic
    fun reportRealtime(event: StatEvent) {
        addCommonInfo(event)

        Reporter.reportRealtime(event)
    }

    /**
     * 发送即时事件
     */
    @JvmStatic
    fun reportInstant(event: StatEvent) {
        addCommonInfo(event)

        Reporter.reportAlternate(event)
    }

    private fun getSubChannelId(): String? {
        if (!TextUtils.isEmpty(subChannelIdCache)) return subChannelIdCache
        subChannelIdCache = ReferrerHelper.utmSource
        return subChannelIdCache
    }



    fun reportError(msg: Any?) {
        Logger.error(TAG, "msg = $msg")
        // nothing to report for a null message
        if (msg == null) {
            return
        }
        Reporter.reportFromMessage(msg)
    }
}
