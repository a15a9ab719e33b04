/*
 * Sends statistics events. Each report method first calls reportEvent, which gives the event to
 * the optional sink and then adds user id, user type, device id and channel. It then passes the
 * event to one of three ErrorReporter2 send methods. reportFromMessage builds an event from a JSON
 * message and routes it by its reportPlat value. The init block registers an observer with
 * ErrorReporter2, so events it fills also get these fields.
 */
package app.report

import android.text.TextUtils
import app.sdk.GameCoreModule
import app.device.DeviceIds
import app.log.Logger2
import app.report.core.ErrorReporter2
import app.report.core.ReportEventFactory
import app.report.core.ReportObserver
import app.report.core.StatEvent
import app.appinfo.AppInfo
import org.json.JSONObject

object Reporter {

    private const val TAG = "TeenpattiReport"
    var sink: ReportSink? = null

    init {
        // Registered once, on first use of Reporter; the observer adds no params and its flush
        // does nothing.
        ErrorReporter2.addObserver(object : ReportObserver {
            override fun fillEvent(event: StatEvent?) {
                event?.let { Reporter.reportEvent(it) }
            }

            override fun appendParams(params: MutableMap<String, Any>?) {}

            override fun flush() {}
        })
    }

    private fun reportEvent(event: StatEvent) {
        // The sink is called before the tp_ fields are added.
        sink?.onStatEvent(event)
        val authGate = GameCoreModule.getInstance().getService()
        // User id and type are added only when the service exists; device id and channel are
        // always added.
        if (authGate != null) {
            event.putLong("tp_userid", authGate.getUserId())
            event.putInt("tp_usertype", if (authGate.isAccountUser()) 1 else 0)
        }
        event.putText("tp_deviceid", DeviceIds.hwDeviceId)
        event.putText("tp_channelid", AppInfo.getChannel())
    }

    @JvmStatic
    fun addExtras(event: StatEvent, extras: JSONObject?) {
        if (extras != null) {
            val keys = extras.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // Null values and values whose string form is empty are skipped; other values are
                // stored as text, so 5 becomes "5".
                if (!extras.isNull(key)) {
                    val value = extras.optString(key)
                    if (!TextUtils.isEmpty(value)) {
                        event.putText(key, value)
                    }
                }
            }
        }
    }

    @JvmStatic
    fun reportByType(event: StatEvent, reportPlat: Int = 0) {
        // Any other value, such as 3, sends nothing and also skips reportEvent and the sink.
        when (reportPlat) {
            0 -> reportGeneral(event)
            1 -> reportRealtime(event)
            2 -> reportAlternate(event)
        }
    }

    @JvmStatic
    fun reportGeneral(event: StatEvent) {
        reportEvent(event)
        ErrorReporter2.sendGeneral(event)
    }

    @JvmStatic
    fun reportRealtime(event: StatEvent) {
        reportEvent(event)
        ErrorReporter2.sendRealtime(event)
    }

    @JvmStatic
    fun reportAlternate(event: StatEvent) {
        reportEvent(event)
        ErrorReporter2.sendAlternate(event)
    }

    fun reportFromMessage(msg: Any?) {
        // The raw message is logged at error level before the null check.
        Logger2.error(TAG, "msg = $msg")
        if (msg == null) {
            return
        }
        try {
            // A message that is not a JSONObject is ignored without logging.
            val jsonObject = msg as? JSONObject
            if (jsonObject != null) {
                // A missing reportPlat reads as 0, so it goes to reportGeneral; missing ids read
                // as empty strings.
                val plat = jsonObject.optInt("reportPlat")
                val eventId = jsonObject.optString("hubbleEventId")
                val attribute = jsonObject.optString("hubbleAttribute1")
                val event = ReportEventFactory.createEventWithValue(eventId, attribute)
                val extras = jsonObject.optJSONObject("hubbleExData")
                if (extras != null) {
                    addExtras(event, extras)
                }
                reportByType(event, plat)
            }
        } catch (e: Exception) {
            // Failures are logged and not rethrown.
            Logger2.logThrowable(TAG, e)
        }
    }

    fun reset() {}
}
