/*
 * Runs the game center screen: onCreate builds the views, creates a GameCenterPresenter that
 * observes this activity's lifecycle, and asks it for tabs. The presenter answers through
 * onTabsLoaded, which binds the tabs to the pager and bottom nav and reveals them, or through
 * onTabsLoadFailed, which shows an error view with a retry button. Back presses go to the nav
 * control first and otherwise open an exit confirmation dialog. A connectivity receiver is
 * registered in onCreate and removed in onDestroy, and activity results are passed on to the game
 * core, share and payment modules.
 */
package com.dallerel.android.center

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import app.share.helper.ShareConstants
import app.share.helper.ShareManager
import app.coreutils.network.NetworkUtils2
import app.threadpool.ThreadPools
import app.sysutil.ActivityUtils
import app.common.lib.android.util.StatusBarUtils
import app.dradetro.dialog.CustomAlertDialog
import app.bootstrap.AppInitializer
import app.sdk.GameCoreModule
import app.util.LanguageUtils
import app.auth.LoginNavigator
import app.gamecenter.GameCenterCallbacks
import app.gamecenter.GameCenterNavControl
import app.gamecenter.HomePopupHelper
import app.bottomtab.HomePageInfo
import app.payment.BigFunPayment as PaymentHelper
import platform.hall.base.launch.startup.StartupHelper
import com.dallerel.android.R
import com.dallerel.android.center.bottomnav.BottomNavLayout
import com.dallerel.android.main.LanguageEmptyActivity
import com.xl.basic.xlui.view.ViewPagerEx
import com.xl.basic.xlui.widget.ErrorBlankView

/**
 * Hosts the tab pager and bottom nav. Both stay hidden until the presenter delivers a tab list
 * through onTabsLoaded, or shows the error view through onTabsLoadFailed.
 */
class GameCenterActivity : AppCompatActivity(), GameCenterCallbacks.TabConfigCallback {
    private lateinit var navControl: GameCenterNavControl
    private lateinit var presenter: GameCenterCallbacks.PageLifecycleObserver
    private lateinit var viewPager: ViewPagerEx
    private lateinit var bottomNavLayout: BottomNavLayout
    /**
     * Stays null if the layout has no home_pendant view, so every use goes through a safe call.
     */
    private var homePendant: View? = null
    /**
     * Null until the first load failure inflates the stub, then reused by later failures and by
     * hideErrorBlankView.
     */
    private var errorBlankView: ErrorBlankView? = null
    /**
     * True only between onResume and onPause; the connectivity receiver reads it.
     */
    private var isResumed = false
    private var receiver: BroadcastReceiver? = null
    /**
     * FROM and LANGUAGE are the query name and value that onNewIntent checks; a data URI carrying
     * from=language sends the user to LanguageEmptyActivity.
     */
    private val FROM = "from"
    private val LANGUAGE = "language"

    /**
     * Must run after presenter is assigned, because it ends by calling presenter.loadTabs(). It
     * also creates navControl, which onResume and onBackPressed depend on.
     */
    private fun initViews() {
        homePendant = findViewById(R.id.home_pendant)
        viewPager = findViewById<ViewPagerEx>(R.id.view_pager)!!
        viewPager.setCanScroll(false)
        bottomNavLayout = findViewById<BottomNavLayout>(R.id.layout_bottom_tab)!!
        navControl = GameCenterNavControl()
        navControl.attachBottomNavLayout(bottomNavLayout)

        // Initially hide content until config is loaded
        viewPager.visibility = View.GONE
        bottomNavLayout.visibility = View.GONE

        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The pendant shows only on the first tab: selecting position 2 hides it, and
                // returning to position 0 shows it again.
                if (position == 0) {
                    homePendant?.visibility = View.VISIBLE
                } else {
                    homePendant?.visibility = View.GONE
                }
            }
        })

        presenter.loadTabs()
    }

    override fun attachBaseContext(newBase: Context?) {
        // newBase!! throws if the framework passes null; the context wrapped by LanguageUtils
        // becomes the activity's base.
        super.attachBaseContext(LanguageUtils.attachBaseContext(newBase!!))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setTransparent(this)
        setContentView(R.layout.activity_tp_game_center)
        // The presenter is created and added as an observer before initViews, which calls loadTabs
        // on it.
        presenter = GameCenterPresenter(this)
        lifecycle.addObserver(presenter)

        initViews()
        registerConnectivityReceiver()

        scheduleDeferredCheck()

        AppInitializer.initialize(application)

        presenter.checkUpdate(this)

        LoginNavigator.bindLoginDialog(this)
        HomePopupHelper.showPendant(this)
        HomePopupHelper.showHomePopups(this)
    }

    private fun scheduleDeferredCheck() {
        if (!StartupHelper.isEnabled()) return

        val checker = Runnable {
            // The runnable fires 400 ms later, when the activity may already be finishing or
            // destroyed, so it checks again before showing anything.
            if (ActivityUtils.isActivityInvalid(this@GameCenterActivity)) return@Runnable
            StartupHelper.show(this@GameCenterActivity)
        }

        ThreadPools.postDelayed(checker, 400L)
    }

    override fun onDestroy() {
        // Pairs with the registration made in onCreate.
        unregisterConnectivityReceiver()
        super.onDestroy()
        lifecycle.removeObserver(presenter)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val data = intent?.data
        val from = data?.getQueryParameter(FROM)
        // Putting the constant first keeps a missing URI or missing parameter (a null from) on the
        // false branch.
        if (LANGUAGE == from) {
            LanguageEmptyActivity.start(this)
            closeActivity()
        }
    }

    private fun closeActivity() {
        finish()
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        isResumed = true
        super.onResume()
        navControl.flushPendingSwitch()

        handleDelayed(500)
    }

    override fun onPause() {
        isResumed = false
        super.onPause()
    }

    override fun onBackPressed() {
        // A true result means the nav control consumed the press, so no dialog is shown.
        if (navControl.handleBackPress()) {
            return
        }
        showExitDialog()
    }

    private fun showExitDialog() {
        val dlg = CustomAlertDialog(this)
        // Touches outside do not cancel the dialog. The negative button only dismisses it, and the
        // positive button also finishes the activity.
        dlg.setCanceledOnTouchOutside(false)
        dlg.setTitle(R.string.exit_app_dlg_msg)
        dlg.setMessage("")
        dlg.setNegativeButtonTextRes(R.string.dialog_button_text_cancel)
        dlg.setPositiveButtonTextRes(R.string.dialog_button_text_confirm)
        dlg.setNegativeClickListener(EmptyDialogClickListener)
        dlg.setPositiveClickListener { dialog, which ->
            dialog?.dismiss()
            finish()
        }
        dlg.setOnCancelListener(DismissOnCancelListener)
        dlg.show()
    }

    private fun registerConnectivityReceiver() {
        // The receiver object is created only once and then reused, but registerReceiver runs on
        // every call.
        if (receiver == null) {
            receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // Reacts only to connectivity broadcasts, and only when the screen is resumed
                    // or a network is available. For example, losing the network while paused is
                    // ignored.
                    if (TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION, intent.action)
                        && (isResumed || NetworkUtils2.isNetworkAvailable(context))
                    ) {
                        handleDelayed(0)
                    }
                }
            }
        }
        // The receiver stays registered from onCreate to onDestroy, so it also gets broadcasts
        // while the activity is paused; isResumed lets it tell those apart.
        registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    private fun unregisterConnectivityReceiver() {
        unregisterReceiver(receiver)
    }

    private fun handleDelayed(delay: Long) {
    }


    private object EmptyDialogClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }

    private object DismissOnCancelListener : DialogInterface.OnCancelListener {
        override fun onCancel(di: DialogInterface?) {
            di?.dismiss()
        }
    }

    override fun onTabsLoadFailed() {
        // A ViewStub can be inflated only once, so the inflated view is cached and later failures
        // reuse it.
        if (errorBlankView == null) {
            errorBlankView =
                (findViewById<View>(R.id.error_blank_view_stub) as ViewStub).inflate() as ErrorBlankView
            errorBlankView?.let {
                it.setDarkMode(true)
                it.setBackgroundColor(Color.TRANSPARENT)
            }
        }

        val view = errorBlankView
        if (view != null) {
            view.visibility = View.VISIBLE
            view.setBlankViewType(ErrorBlankView.TYPE_EMPTY)
            // Each failure installs a new RetryClickListener on the refresh button.
            view.setActionButton(getString(R.string.commonui_refresh),
                RetryClickListener(view, this))
        }
    }

    /**
     * A nested class that reaches the activity's private presenter through the activity reference
     * it holds.
     */
    private class RetryClickListener(
        private val errorView: ErrorBlankView,
        private val activity: GameCenterActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // Retry hides the error view and runs loadTabs again, which re-requests the tab
            // config.
            errorView.visibility = View.GONE
            activity.presenter.loadTabs()
        }
    }

    override fun onTabsLoaded(tabConfigList: List<HomePageInfo>) {
        // Normally runs once per presenter, since GameCenterPresenter forwards only the first
        // non-empty tab list it receives.
        navControl.bindTabs(supportFragmentManager, viewPager, tabConfigList)

        // Show content
        viewPager.visibility = View.VISIBLE
        bottomNavLayout.visibility = View.VISIBLE
    }

    fun hideErrorBlankView() {
        // Does nothing if no load failure has inflated the error view yet.
        errorBlankView?.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result goes to GameCoreModule and PaymentHelper; ShareManager only receives
        // REQUEST_SHARE results.
        GameCoreModule.getInstance().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == ShareConstants.REQUEST_SHARE) {
            ShareManager.getInstance().onActivityResult(this, requestCode, resultCode, data)
        }

        PaymentHelper.onActivityResult(requestCode, data)
    }
}
