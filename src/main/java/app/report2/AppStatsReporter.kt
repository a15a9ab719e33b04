/*
 * Gathers app and device statistics and sends them as events through CommonReporter. initAll sets
 * up the analytics, session and Facebook SDKs, then queues a one-off device configuration report
 * on a background pool. Foreground time is tracked across app switches with timestamps kept in
 * preferences: onAppBackground saves an end time, and onAppForeground reports the gap between the
 * saved start and end, then saves a new start. Startup events read and then rewrite a stored
 * timestamp, so that only the first startup of each calendar day carries is_first = 1.
 */
package app.report2

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.text.format.DateUtils
import app.analytics.Analytics
import app.sdk.GameCoreModule
import app.context.GlobalContext
import app.device.DeviceIds
import app.locale.LanguageConfiguration
import app.report.core.ErrorReporter2
import app.report.core.ReportEventFactory
import app.report.core.StatEvent
import app.storage2.StorageUtils
import app.sysutil.DeviceInfo
import app.sysutil.PrefsHelper
import app.sysutil.ScreenUtils
import app.threadpool.ThreadPools
import app.appinfo.AppInfo
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.Locale
import java.util.TimeZone
import kotlin.jvm.JvmStatic
import app.sdk.SdkManager
import app.sdk.AppBuildConfig
import one.library.framework.ApplicationManager

/**
 * Has no mutable fields of its own; all timing state lives in preferences reached through
 * PrefsHelper.
 */
object AppStatsReporter {
    /**
     * Startup type codes for reportStartup; a caller passing TYPE_NONE (-1) produces an event
     * whose type is TYPE_NORMAL (1).
     */
    const val TYPE_NONE = -1

    const val TYPE_NORMAL = 1

    const val TYPE_FIRST_RUN = 2

    const val TYPE_EXTRA = 3


    /**
     * Builds one configuration event from storage, memory, build, identifier, user and region data
     * and reports it. It runs on a pool thread because AdvertisingIdClient.getAdvertisingIdInfo
     * blocks and may not be called on the main thread.
     */
    private class PhoneConfigTask(private val applicationContext: Context, private val context: Context) :
        Runnable {
        override fun run() {
            // 内存卡目录Data
            val sdCardPath = StorageUtils.SdCardPaths.getRemovableSdCardPath()
            // 存储卡目录
            val externalStorageRoot = StorageUtils.getExternalStorageRoot()
            // 内存大小
            val sdSize = StorageUtils.getTotalBytes(sdCardPath)
            // Sizes are in bytes; the sd_* keys come from the removable card path and
            // rom/residual_rom from the external storage root.
            val sdAvailableSize = StorageUtils.getAvailableBytes(sdCardPath)
            val externalSize = StorageUtils.getTotalBytes(externalStorageRoot)
            val externalAvailableSize = StorageUtils.getAvailableBytes(externalStorageRoot)

            // 配置报点
            val event =
                ReportEventFactory.createEventWithValue("teenpatti_phone_configuration", "phone_configuration")
            event.putString("cpu", DeviceInfo.getCpuModel())
                .putLong("ram", DeviceInfo.getTotalMemory(applicationContext))
                .putLong("residual_ram", DeviceInfo.getAvailableMemory(applicationContext))
                .putLong("rom", externalSize)
                .putLong("residual_rom", externalAvailableSize)
                .putLong("sd_memory_space", sdSize)
                .putLong("sd_residual_memory_space", sdAvailableSize)
            val locale = LanguageConfiguration.getSystemLocale()
            event.putString("language", locale.getLanguage())
                .putString("android_version", Build.VERSION.RELEASE)
                .putString("phone_model", Build.MODEL)
                .putString("phone_brand", Build.BRAND)
                .putString("phone_board", Build.BOARD)
                .putString("phone_cpu_abi", Build.CPU_ABI)
                .putString("phone_device", Build.DEVICE)
                .putString("phone_manufacturer", Build.MANUFACTURER)
                .putString("phone_product", Build.PRODUCT)
                .putString("mac", DeviceInfo.getMacAddress(applicationContext))
                .putString("imei", DeviceInfo.getImei(applicationContext))
                .putInt("width", ScreenUtils.getScreenWidth(applicationContext))
                .putInt("height", ScreenUtils.getScreenHeight(applicationContext))
            val displayMetrics = applicationContext.resources.displayMetrics
            event.putDouble("density", displayMetrics.density.toDouble())
            // This uses the caller's context, not the application context; memoryClass is the
            // per-app heap limit in megabytes.
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memInMb = am.memoryClass
            event.putInt("process_memory", memInMb)
            val isLowRamDevice = am.isLowRamDevice
            event.putBoolean("is_low_ram_device", isLowRamDevice)
            // Each identifier group has its own try block, so an exception here drops only these
            // keys and the rest of the event is still sent.
            try {
                event.putString("phone_serial", DeviceIds.getSerialNumber())
                event.putString("android_id", DeviceIds.getAndroidId(applicationContext))
            } catch (e: Exception) {
            }
            try {
                // Throws when Play services is unavailable, which is caught below; a null or empty
                // ID leaves the advertising_id key out instead of sending a blank.
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                val advertisingId = adInfo.id
                if (!TextUtils.isEmpty(advertisingId)) {
                    event.putString("advertising_id", advertisingId)
                }
            } catch (e: Exception) {
            }
            // addUserInfo is outside any try block, so if it throws, run ends and this event is
            // never reported.
            AppStatsReporter.addUserInfo(context, event)
            AppStatsReporter.addRegionInfo(applicationContext, event)
            // reportNormal adds the shared user, device and channel fields before handing the
            // event to Reporter.
            CommonReporter.reportNormal(event)
        }
    }

    /**
     * Initialises the Facebook SDK first and only then logs an app activation with the same
     * application.
     */
    private fun initFacebook(app: Application) {
        // facebook
        FacebookSdk.sdkInitialize(app)
        AppEventsLogger.activateApp(app)
    }

    private const val TODAY_START_UP_REPORT_TIME_KEY = "today_start_up_report_time"

    /**
     * Stores the end timestamp that the next onAppForeground pairs with the stored start time.
     */
    @JvmStatic
    fun onAppBackground() {
        recordForegroundEnd(instanceContext)
    }

    @JvmStatic
    fun onAppForeground() {
        reportForegroundDuration()
    }


    /**
     * SDKs are initialised first; reportPhoneConfig only queues its work, so the GAID report
     * starts before the configuration event is built.
     */
    @JvmStatic
    fun initAll(context: Application) {
        initSdk(context)
        reportPhoneConfig(context)
        GaidReporter.reportGaid(context)
    }

    private fun initAnalytics(context: Application) {
        val DEV = AppBuildConfig.IS_DEBUG
        Analytics.setEnabled(DEV)
        // The channel from AppInfo is passed to Analytics.init, so that value is attached to the
        // analytics setup.
        val channelId = AppInfo.getChannel()
        Analytics.init(context, "YOUR_ANALYTICS_APP_KEY", channelId, null, true)
    }

    /**
     * When ErrorReporter2 is disabled, none of the three sessions starts, and endStatsSession
     * checks the same flag, so starts and ends stay paired.
     */
    @JvmStatic
    fun startStatsSession(context: Context) {
        if (!ErrorReporter2.isEnabled()) {
            return
        }

        ErrorReporter2.start(context)

        Analytics.onResume(context)

        val instance = SdkManager.getInstance()
        instance.startSession(context)
    }

    @JvmStatic
    fun endStatsSession(context: Context) {
        if (!ErrorReporter2.isEnabled()) {
            return
        }

        ErrorReporter2.stop(context)

        Analytics.onPause(context)
        val instance = SdkManager.getInstance()
        instance.endSession(context)
    }

    /**
     * True when nothing was stored yet (0) or the stored time is not on the current local day;
     * e.g. stored yesterday at 23:50 and checked at 00:10 today gives true.
     */
    private fun shouldReportStartUpToday(context: Context): Boolean {
        val prefsHelper = PrefsHelper.getInstance(context)
        val lastReportTime = prefsHelper.getLong(TODAY_START_UP_REPORT_TIME_KEY, 0)
        if (lastReportTime == 0L) return true
        return !DateUtils.isToday(lastReportTime)
    }

    private fun markStartUpReported(context: Context) {
        val prefsHelper = PrefsHelper.getInstance(context)
        prefsHelper.putLong(TODAY_START_UP_REPORT_TIME_KEY, System.currentTimeMillis())
    }

    /**
     * 应用内往后台跳转，记录前台结束时间
     */
    fun recordForegroundEnd(context: Context) {
        val prefsHelper = PrefsHelper.getInstance(context)
        prefsHelper.putLong("foreground_end_time", System.currentTimeMillis())
    }

    /**
     * 上报使用时长
     */
    private fun reportUseDuration(useDuration: Long, startTime: Long, endTime: Long) {
        if (useDuration < 3) return

        val statEvent =
            ReportEventFactory.createEventWithValue("teenpatti_use_duration", "app_use_duration")
        statEvent.putLong("use_duration", useDuration)
        statEvent.putLong("start_time", startTime / 1000)
        statEvent.putLong("end_time", endTime / 1000)
        CommonReporter.reportNormal(statEvent)
    }


    private fun getForegroundStartTime(context: Context): Long {
        return PrefsHelper.getInstance(context).getLong("foreground_start_time", 0)
    }

    private fun getForegroundEndTime(context: Context): Long {
        return PrefsHelper.getInstance(context).getLong("foreground_end_time", 0)
    }

    private fun clearForegroundStartTime(context: Context) {
        PrefsHelper.getInstance(context).putLong("foreground_start_time", 0)
    }

    /**
     * The gap is end minus start in milliseconds, e.g. 12 500 ms is sent as 12 s. On the first
     * launch both values are 0, and after two foregrounds with no background between them the end
     * time is older than the start; in either case nothing is reported, but the start is still
     * reset to now.
     */
    private fun reportForegroundDuration() {
        val context = instanceContext
        val startTime = getForegroundStartTime(context)
        val endTime = getForegroundEndTime(context)
        val duration = endTime - startTime
        if (duration > 0) {
            reportUseDuration(duration / 1000, startTime, endTime)
            clearForegroundStartTime(context)
            readForegroundEndTime(context)
        }
        // 应用回到前台，记录前台开始时间
        recordForegroundStart(context)
    }

    private fun recordForegroundStart(context: Context) {
        PrefsHelper.getInstance(context).putLong("foreground_start_time", System.currentTimeMillis())
    }

    private fun readForegroundEndTime(context: Context): Long {
        return PrefsHelper.getInstance(context).getLong("foreground_end_time", 0)
    }

    /**
     * Defaults to the application from ApplicationManager; returns right away because the report
     * is only queued.
     */
    fun reportPhoneConfig(context: Context = ApplicationManager.getApplication()) {
        schedulePhoneConfigReport(context)
    }

    /**
     * Both contexts go to the task: the application context for most lookups, and the caller's
     * context for ActivityManager, the advertising ID and user info.
     */
    private fun schedulePhoneConfigReport(context: Context) {
        val applicationContext = context.applicationContext
        ThreadPools.execute2(PhoneConfigTask(applicationContext, context))
    }

    /**
     * Telephony and time zone fields sit in separate try blocks, so a telephony failure still
     * leaves the time zone and locale keys. The display name is requested in US English, so it
     * does not vary with the device language.
     */
    private fun addRegionInfo(context: Context, event: StatEvent) {
        try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            event.putString("region_sim_country_iso", tm.simCountryIso)
            event.putString("region_net_country_iso", tm.networkCountryIso)
        } catch (e: Exception) {
            // ignore
        }
        try {
            val timeZone = TimeZone.getDefault()
            event.putString("region_time_zone_id", timeZone.id)
            event.putString("region_time_zone_name", timeZone.getDisplayName(Locale("en", "US")))
            val locale = Locale.getDefault()
            event.putString("region_locale_country", locale.country)
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * Sends the user id from the auth service config; the !! throws a NullPointerException when no
     * service is returned.
     */
    private fun addUserInfo(context: Context, event: StatEvent) {
        val authGate = GameCoreModule.getInstance().getService()!!
        val userInfo = authGate.config
        val userId = userInfo.userId
        event.putLong("user_id", userId)
    }

    /**
     * Prepare report client.
     */
    fun initSdk(context: Application) {
        initAnalytics(context)

        val DEV: Boolean = AppBuildConfig.IS_DEBUG
        val sdkManager = SdkManager.getInstance()
        sdkManager.init(context, DEV, "")

        initFacebook(context)
    }

    /**
     * Reports the startup event, flagging whether it is the first one today.
     */
    fun reportStartup(type: Int) {
        val context: Context = instanceContext
        val event =
            ReportEventFactory.createEventWithValue("teenpatti_startup", "startup")
                .putInt("type", if (type == TYPE_NONE) TYPE_NORMAL else type)

        // This check must read the stored time before markStartUpReported overwrites it; because
        // every call rewrites the time, a second startup on the same day gets is_first = 0.
        if (shouldReportStartUpToday(context)) {
            event.putInt("is_first", 1)
        } else {
            event.putInt("is_first", 0)
        }
        markStartUpReported(context)

        CommonReporter.reportNormal(event)
    }

    /**
     * Read from GlobalContext on every access and never cached here.
     */
    private val instanceContext: Context
        get() = GlobalContext.getContext()
}
