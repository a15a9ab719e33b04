/*
 * Gathers helpers that use the current activity or app context: network-error display, opening
 * settings, Play Store, URLs or an in-app web dialog, cookie syncing, process naming and app exit.
 * Activity-based actions mostly check `resolveActivity` first, so an intent that has no handler
 * does nothing. Web dialogs are posted to the main thread. Exiting is split so that activities are
 * finished first and the process is killed 300 ms later by `ExitTask`. The process name is read
 * once from `/proc` and cached in `sProcessName`.
 */
package app.util2

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.auth.LoginNavigator
import app.context.GlobalContext
import app.game.jsbridge.GameWebJsApi
import app.game.jsbridge.WebViewDialog
import app.network.NetworkLoadingManager
import app.report2.AppStatsReporter
import app.threadpool.ThreadPools
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import one.library.basektx.utils.ActivityHolder
import one.library.framework.executor.TaskExecutorManager
import app.coreutils.network.NetworkUtils2
import one.library.logger.Logger

object AppUtil {
    private const val TAG = "AppUtil"

    /**
     * 显示网络加载
     */
    fun showNetworkError(activity: FragmentActivity?, delayed: Long) {
        // When offline, a positive `delayed` first hides the error and then shows it that many
        // milliseconds later, e.g. 500 shows it after half a second. Zero or a negative value
        // shows it at once, and being online hides it.
        if (!NetworkUtils2.isNetworkAvailable(GlobalContext.getApplicationContext())) {
            if (delayed > 0) {
                NetworkLoadingManager.hideNetworkError(activity)
                ThreadPools.getMainHandler().postDelayed(
                    { NetworkLoadingManager.showNetworkError(activity) },
                    delayed
                )
            } else {
                NetworkLoadingManager.showNetworkError(activity)
            }
        } else {
            NetworkLoadingManager.hideNetworkError(activity)
        }
    }

    /**
     * 退出app
     */
    fun exitApp() {
        try {
            // The kill is scheduled before the activities are finished, so it is already queued
            // even if `finishAllActivity` throws into the catch below.
            Handler(Looper.getMainLooper()).postDelayed(ExitTask, 300)
            ActivityHolder.getInstance().finishAllActivity()
        } catch (e: Exception) {
            Logger.error(TAG, e.message)
        }
    }

    /**
     * 获取进程Name
     */
    fun getProcessName(): String {
        // An empty `sProcessName` means nothing is cached yet, so a failed read leaves it empty
        // and the next call tries again.
        if (sProcessName.isEmpty()) {
            var reader: BufferedReader? = null
            try {
                reader = BufferedReader(FileReader(File("/proc/" + Process.myPid() + "/cmdline")))
                var processName0 = reader.readLine()
                if (!processName0.isNullOrEmpty()) {
                    // `cmdline` pads and separates arguments with NUL bytes; those sit below
                    // space, so leading and trailing ones are trimmed.
                    processName0 = processName0.trim { it <= ' ' }
                }
                sProcessName = processName0
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    reader?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return sProcessName
    }

    /**
     * 打开系统设置
     */
    fun openSettings() {
        // With no current activity the call does nothing, and unlike `openWifiSettings` there is
        // no `resolveActivity` check.
        val activity = ActivityHolder.getInstance().currentActivity
        val settingsIntent = Intent(Settings.ACTION_SETTINGS)
        activity?.startActivity(settingsIntent)
    }

    /**
     * 打开wifi
     */
    fun openWifiSettings(activity: Activity?) {
        val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
        if (activity != null && intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        }
    }

    /**
     * 打开google市场
     */
    fun openGooglePlay(context: Context, packageName: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=$packageName")
            intent.setPackage("com.android.vending")
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            } else {
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                if (i.resolveActivity(context.packageManager) != null) {
                    context.startActivity(i)
                }
            }
        } catch (anfe: ActivityNotFoundException) {
            Logger.error(TAG, "GoogleMarket Intent not found")
        }
    }

    fun openUrl(context: Context, url: String) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // 检查是否存在可以处理我们intent的activity
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }

    /**
     * The body runs later on the main thread and casts `activity`, so the caller must pass a
     * `FragmentActivity` or the cast fails there.
     */
    fun openWebPage(activity: Activity, webUrl: String, jsonParams: String? = null) {
        TaskExecutorManager.getInstance().postToMainThread {
            WebViewDialog.showDialog(
                activity as FragmentActivity,
                webUrl,
                jsonParams,
                GameWebJsApi()
            )
        }
    }

    fun openWebViewFromCurrent(webUrl: String, jsonParams: String? = null) {
        // The current activity is read when this task runs and must be non-null. `openWebPage`
        // then posts again, so the dialog appears one more main-thread turn later.
        TaskExecutorManager.getInstance().postToMainThread {
            val activity = ActivityHolder.getInstance().currentActivity
            openWebPage(activity!!, webUrl, jsonParams)
        }
    }

    /**
     * 将cookie同步到各个域名
     *
     * @param domainArray 所有域名
     * @param cookies     webview中的cookie
     */
    fun syncCookies(
        context: Context,
        domainArray: Array<String>,
        cookies: List<String>?
    ) {
        Logger.debug("syncCookie begin")

        // The cookie work itself is delegated to `LoginNavigator`; this method only logs before
        // and after.
        LoginNavigator.syncCookies(context, domainArray, cookies)

        Logger.debug("syncCookie end")
    }

    /**
     * Records the end of foreground time before killing its own process; if recording throws, the
     * kill is skipped and only the error is logged.
     */
    object ExitTask : Runnable {
        override fun run() {
            try {
                val context: Context = GlobalContext.getInstanceContext()
                AppStatsReporter.recordForegroundEnd(context)
                Process.killProcess(Process.myPid())
            } catch (e: Exception) {
                Logger.error(TAG, e.message)
            }
        }
    }

    /**
     * 当前进程标记
     */
    private var sProcessName = ""
}
