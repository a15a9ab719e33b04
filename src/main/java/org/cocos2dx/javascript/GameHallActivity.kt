/*
 * Hosts the game hall page in a full-screen web view and connects it to the native side through
 * the view's JS bridge. Creation builds the layout, loads the hall URL, registers a connectivity
 * receiver, queues a delayed startup prompt and starts an update check tied to the lifecycle.
 * Pause and resume forward to the web view, and each resume or qualifying connectivity broadcast
 * calls AppUtil.showNetworkError. Back presses go to the page first and fall back to an exit
 * dialog. Activity results are routed to the core, share and payment handlers.
 */
package org.cocos2dx.javascript

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.webkit.ValueCallback
import com.dallerel.android.R
import com.dallerel.android.center.UpgradePresenter
import com.dallerel.android.core.games.webview.custom.CustomWebView
import org.json.JSONObject
import app.share.helper.ShareConstants
import app.share.helper.ShareManager
import app.dradetro.dialog.CustomAlertDialog
import app.sysutil.ActivityUtils
import app.log.Logger2
import app.coreutils.network.NetworkUtils2
import app.threadpool.ThreadPools
import app.bootstrap.AppInitializer
import app.sdk.GameCoreModule
import app.config2.WebUrls
import app.util.LanguageUtils
import app.auth.LoginNavigator
import app.navigation.FullScreenActivity
import platform.hall.base.launch.startup.StartupHelper
import app.util2.AppUtil
import app.payment.BigFunPayment as PaymentResultHandler

class GameHallActivity : FullScreenActivity() {
    private var webView: CustomWebView? = null
    private var connectivityReceiver: BroadcastReceiver? = null
    /**
     * True only between onResume and onPause; the connectivity receiver reads it to decide whether
     * to react.
     */
    private var resumed = false
    private var upgradePresenter: UpgradePresenter? = null

    /**
     * The non-null assertion throws if the framework passes a null base context.
     */
    override fun attachBaseContext(newBase: Context?) { super.attachBaseContext(LanguageUtils.attachBaseContext(newBase!!)) }

    /**
     * Every result goes to the core module and the payment handler, and only REQUEST_SHARE results
     * also reach the share manager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) { GameCoreModule.getInstance().onActivityResult(requestCode, resultCode, data); super.onActivityResult(requestCode, resultCode, data); if (requestCode == ShareConstants.REQUEST_SHARE) ShareManager.getInstance().onActivityResult(this, requestCode, resultCode, data); PaymentResultHandler.onActivityResult(requestCode, data) }

    override fun onBackPressed() { if (interceptBackPressByJs()) return; handleBackPress() }

    /**
     * The presenter is created before the web view and other setup, and it is added as a lifecycle
     * observer before checkUpdate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) { setFullScreenMode(); super.onCreate(savedInstanceState); upgradePresenter = UpgradePresenter(); initWebView(); registerConnectivityReceiver(); scheduleUpdateCheck(); AppInitializer.initialize(application); LoginNavigator.bindLoginDialog(this); upgradePresenter?.let { lifecycle.addObserver(it); it.checkUpdate(this) } }

    /**
     * Nulling webView after destroy makes later pause and resume calls skip it.
     */
    override fun onDestroy() { unregisterConnectivityReceiver(); super.onDestroy(); upgradePresenter?.let { lifecycle.removeObserver(it) }; webView?.destroy(); webView = null }

    override fun onPause() { resumed = false; super.onPause(); webView?.pauseWebView() }

    /**
     * Resume passes a delay of 500, while a connectivity broadcast passes 0.
     */
    override fun onResume() { resumed = true; super.onResume(); webView?.resumeWebView(); refreshDelayed(500) }

    private fun initWebView() { setContentView(R.layout.activity_tp_game_hall); webView = findViewById(R.id.web_view); window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); webView?.apply { setScriptCrashReport(true); loadUrl(WebUrls.getGameHallUrl()) }; webView?.let { view -> view.jsBridge?.attachWebView(this@GameHallActivity, view.getWebView()); webView?.jsBridge?.addJavascriptInterfaces(view.getWebView()) } }

    /**
     * The receiver is built once and reused, but it is registered on every call. It acts only on
     * CONNECTIVITY_ACTION, and only while resumed or while the network is available.
     */
    private fun registerConnectivityReceiver() { if (connectivityReceiver == null) { connectivityReceiver = object : BroadcastReceiver() { override fun onReceive(context: Context, intent: Intent) { if (TextUtils.equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION, intent.action) && (resumed || NetworkUtils2.isNetworkAvailable(context))) refreshDelayed(0) } } }; registerReceiver(connectivityReceiver, IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) }

    private fun unregisterConnectivityReceiver() { unregisterReceiver(connectivityReceiver) }

    /**
     * The dialog always returns true, so handleBackPress leaves through the dialog. Confirm
     * finishes the activity, while cancel or back only dismisses it.
     */
    private fun showExitDialog(): Boolean { val dialog = CustomAlertDialog(this); dialog.setCanceledOnTouchOutside(false); dialog.setTitle(R.string.exit_app_dlg_msg); dialog.setMessage(""); dialog.setNegativeButtonTextRes(R.string.dialog_button_text_cancel); dialog.setPositiveButtonTextRes(R.string.dialog_button_text_confirm); dialog.setNegativeClickListener { di, _ -> di?.dismiss() }; dialog.setPositiveClickListener { di, _ -> di?.dismiss(); finish() }; dialog.setOnCancelListener { di -> di?.dismiss() }; dialog.show(); return true }

    private fun handleBackPress() { if (showExitDialog()) return; super.onBackPressed() }

    // Lets the web page decide first whether it consumes the back press.
    private fun interceptBackPressByJs(): Boolean { webView?.jsBridge?.let { Logger2.debug(TAG, "canInterceptOnBackPressedByJs"); val callback = ValueCallback<Boolean> { canIntercept -> Logger2.debug(TAG, "canInterceptOnBackPressedByJs: $canIntercept"); if (!canIntercept && !ActivityUtils.isActivityInvalid(this@GameHallActivity)) handleBackPress() }; return webView!!.jsBridge.interceptBackPress(JSONObject().apply { put("backPressType", 1) }.toString(), callback) }; return false }

    /**
     * Forwards the delay unchanged to AppUtil.showNetworkError.
     */
    private fun refreshDelayed(delay: Long) { AppUtil.showNetworkError(this, delay) }

    /**
     * Runs only when StartupHelper is enabled. After the 400 delay it checks the activity again,
     * because it may have become invalid while waiting.
     */
    private fun scheduleUpdateCheck() { if (StartupHelper.isEnabled()) { ThreadPools.postDelayed({ if (ActivityUtils.isActivityInvalid(this@GameHallActivity)) return@postDelayed; StartupHelper.show(this@GameHallActivity) }, 400L) } }

    companion object {
        /**
         * Tag used by the back-press debug logs.
         */
        val TAG: String = GameHallActivity::class.java.simpleName
    }
}
