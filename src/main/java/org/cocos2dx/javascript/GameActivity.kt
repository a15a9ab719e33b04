/*
 * Full-screen activity that hosts a CustomWebView loading the game page and ties it to the
 * activity lifecycle. onCreate builds the web view, registers a connectivity receiver, schedules
 * the startup check, runs app initialization and starts the upgrade check. onResume and
 * connectivity changes both go through scheduleReload, and the isResumed flag is shared between
 * the lifecycle methods and the receiver. A back press is offered first to the JS bridge, then to
 * web history, and last to an exit dialog.
 */
package org.cocos2dx.javascript

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import android.webkit.ValueCallback
import com.dallerel.android.R
import com.dallerel.android.center.UpgradePresenter
import com.dallerel.android.core.games.webview.custom.CustomWebView
import platform.hall.base.launch.startup.StartupHelper
import app.sdk.GameCoreModule
import app.bootstrap.AppInitializer
import app.navigation.FullScreenActivity
import app.util.LanguageUtils
import app.util2.AppUtil
import app.product.impl.ChannelConfig
import app.sysutil.ActivityUtils
import app.threadpool.ThreadPools
import app.log.Logger2
import app.coreutils.url.UrlUtils
import app.coreutils.network.NetworkUtils2
import app.share.helper.ShareConstants
import app.share.helper.ShareManager
import app.dradetro.dialog.CustomAlertDialog
import org.json.JSONObject

/**
 * 游戏页面
 */
class GameActivity : FullScreenActivity() {

    companion object {
        private val TAG: String = GameHallActivity::class.java.simpleName

        fun getTag(): String {
            return TAG
        }
    }

    // region Private Variables

    /** Web 容器 */
    private var webView: CustomWebView? = null

    /** 监听网络状态变化 */
    private var connectivityReceiver: BroadcastReceiver? = null

    /** 是否可见 */
    private var isResumed = false

    /** 版本更新 Presenter */
    private var upgradePresenter: UpgradePresenter? = null

    // endregion

    // region Lifecycle

    override fun attachBaseContext(newBase: Context?) {
        // newBase!! throws if null; the base context is wrapped by LanguageUtils before the
        // activity attaches to it.
        super.attachBaseContext(LanguageUtils.attachBaseContext(newBase!!))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // GameCoreModule sees every result; ShareManager is called only for the share request
        // code.
        GameCoreModule.getInstance().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ShareConstants.REQUEST_SHARE) {
            ShareManager.getInstance().onActivityResult(this, requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // When the bridge takes the press, handleBack may still run later from the bridge's
        // callback.
        val backPressedConsumed = interceptBackPressByJs()
        if (backPressedConsumed) return
        handleBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Full-screen mode is set before super.onCreate.
        setFullScreenMode()
        super.onCreate(savedInstanceState)
        upgradePresenter = UpgradePresenter()
        initWebView()
        // 监听网络状态变化
        registerConnectivityReceiver()
        // 安排游戏初始化检测
        scheduleInitCheck()
        AppInitializer.initialize(application)
        // App 升级检查
        upgradePresenter?.let {
            // Added as a lifecycle observer before checkUpdate starts; it is removed again in
            // onDestroy.
            lifecycle.addObserver(it)
            it.checkUpdate(this)
        }
    }

    override fun onDestroy() {
        // The receiver is unregistered here because onCreate registered it.
        unregisterConnectivityReceiver()
        super.onDestroy()
        upgradePresenter?.let {
            lifecycle.removeObserver(it)
        }
        webView?.destroy()
        // Clearing the field makes handleBack and the lifecycle methods skip the destroyed view.
        webView = null
    }

    override fun onPause() {
        // Cleared before pausing so the receiver sees the activity as not resumed.
        isResumed = false
        super.onPause()
        webView?.pauseWebView()
    }

    override fun onResume() {
        isResumed = true
        super.onResume()
        webView?.resumeWebView()
        // Each resume asks AppUtil.showNetworkError to act after 500 ms.
        scheduleReload(500L)
    }

    // endregion

    // region Private Functions

    private fun registerConnectivityReceiver() {
        // The receiver object is created only once, and registration follows every call.
        if(this.connectivityReceiver == null) {
            this.connectivityReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    if (TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION, intent.action)) {
                        // Acts only while the activity is resumed or the network is connected,
                        // with no delay.
                        if (isResumed || NetworkUtils2.isNetworkConnected(context!!)) {
                            scheduleReload(0L)
                        }
                    }
                }
            }
        }
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(this.connectivityReceiver, filter)
    }

    private fun unregisterConnectivityReceiver() {
        unregisterReceiver(this.connectivityReceiver)
    }

    private fun interceptBackPressByJs(): Boolean {
        val webJsBridge = webView?.jsBridge
        if (webJsBridge != null) {
            Logger2.debug(TAG, "canInterceptOnBackPressedByJs")
            val resultCallback = object : ValueCallback<Boolean> {
                override fun onReceiveValue(value: Boolean?) {
                    val result = value as Boolean
                    Logger2.debug(getTag(), "canInterceptOnBackPressedByJs: $result")

                    // The bridge answers asynchronously; when JS declines and the activity is
                    // still valid, the press falls back to handleBack.
                    if (!result && !ActivityUtils.isActivityInvalid(this@GameActivity)) {
                        handleBack()
                    }
                }
            }
            val backPressType: Int = 1
            val param = JSONObject()
            // The payload sent is {"backPressType":1}.
            param.put("backPressType", backPressType)
            return webJsBridge.interceptBackPress(param.toString(), resultCallback)
        }
        // With no bridge, onBackPressed goes straight to handleBack.
        return false
    }

    private fun scheduleInitCheck() {
        if (StartupHelper.isEnabled()) {
            // Runs after 400 ms and first checks the activity, which may be finished by then.
            ThreadPools.postDelayed({
                if (ActivityUtils.isActivityInvalid(this)) return@postDelayed
                StartupHelper.show(this)
            }, 400L)
        }
    }

    private fun scheduleReload(delayed: Long) {
        AppUtil.showNetworkError(this, delayed)
    }

    private val homeUrl: String
        get() {
            val gameUrl = ChannelConfig.getInstance()
                .getStringValue("TP_H5_URL_GAME_PAGE_URL")
            // A non-empty channel value wins; otherwise the fixed default page is used.
            if (!TextUtils.isEmpty(gameUrl)) {
                return gameUrl
            }
            return "https://h5.example/games/home/main/index.html"
        }

    private fun handleBack() {
        // The web view's own history is unwound before anything else.
        if (webView != null && webView!!.canGoBack()) {
            webView?.goBack()
            return
        }
        // showExitDialog returns true in every case, so leaving here depends on the dialog's
        // confirm button.
        if (!showExitDialog()) {
            super.onBackPressed()
        }
    }

    private fun initWebView() {
        // The layout must be set here, before findViewById can find the web view.
        setContentView(R.layout.activity_tp_game_hall)
        webView = findViewById(R.id.web_view)
        // Keeps the screen on while this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        webView?.let {
            it.setScriptCrashReport(true)
            val encodedAppName = UrlUtils.encode(getString(one.library.auth.R.string.app_name))
            // The app name is URL-encoded and appended to the home URL as the app_name query
            // parameter.
            val urlWIthParam = UrlUtils.appendQuery(homeUrl, "app_name=$encodedAppName")
            it.loadUrl(urlWIthParam)
            // The bridge is bound to the inner web view and given its JavaScript interfaces after
            // the load starts.
            it.jsBridge?.attachWebView(this, it.webView)
            it.jsBridge?.addJavascriptInterfaces(it.webView)
            it.removeJsBridge()
        }
    }

    private fun showExitDialog(): Boolean {
        val dialog = CustomAlertDialog(this)
        // Touching outside does nothing; cancelling, such as with back, only dismisses.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setTitle(R.string.exit_app_dlg_msg)
        dialog.setMessage("")
        dialog.setNegativeButtonTextRes(R.string.dialog_button_text_cancel)
        dialog.setPositiveButtonTextRes(R.string.dialog_button_text_confirm)
        dialog.setNegativeClickListener(DismissClickListener)
        dialog.setPositiveClickListener(object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface?, i: Int) {
                di?.dismiss()
                // Confirm dismisses the dialog and then finishes the activity.
                finish()
            }
        })
        dialog.setOnCancelListener(DismissCancelListener)
        dialog.show()
        return true
    }

    /**
     * These listeners hold no state, so one instance serves every dialog.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, i: Int) {
            di?.dismiss()
        }
    }

    private object DismissCancelListener : DialogInterface.OnCancelListener {
        override fun onCancel(di: DialogInterface?) {
            di?.dismiss()
        }
    }

    // endregion
}
