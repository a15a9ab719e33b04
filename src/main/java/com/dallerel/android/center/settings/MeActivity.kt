/*
 * Shows the account screen with name, ID, avatar and balance, plus entries that open settings,
 * about, an update check, and web pages for balance, recharge, withdraw and feedback. initViews
 * looks up the views once and wires every click handler. refreshUserInfo fills the user fields at
 * the end of initViews and again on each resume. Every click except back records a SideMenuStats
 * event tagged with sourcePage. The avatar, name, balance, add cash and withdraw entries first
 * call LoginNavigator.ensureLoggedIn and stop there when it returns false.
 */
package com.dallerel.android.center.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.common.lib.android.util.StatusBarUtils
import app.coreutils.url.UrlUtils
import app.network2.RequestHelper
import app.update.UpdateAction
import app.update.UpdateStatus
import app.games.main.center.R
import app.user.ImageLoader
import app.stats.SideMenuStats
import app.sdk.GameCoreModule
import app.auth.LoginNavigator
import app.auth.UserInfo
import app.config2.WebUrls
import app.util.LanguageUtils
import json.callback.ResultProcessor
import app.navigation.LinkOpener
import app.navigation.OpenMode
import com.dallerel.android.center.settings.view.TPSettingsEntryItemView
import com.xl.basic.update.teenpatti.UpdateInfo
import org.json.JSONObject
import java.util.Collections

class MeActivity : AppCompatActivity() {

    /**
     * Tag passed to every SideMenuStats call on this screen, both the show event on resume and
     * each click event.
     */
    private var sourcePage = "home_page_my_account"

    /**
     * lateinit, so it must be assigned before loadAvatar runs; initViews assigns it first and only
     * calls refreshUserInfo at its end.
     */
    private lateinit var mUserAvatarImage: ImageView
    /**
     * Nullable because findViewById may return null; writes to these use safe calls, so a missing
     * view only skips its own update.
     */
    private var nameText: TextView? = null
    private var idText: TextView? = null
    private var balanceText: TextView? = null

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LanguageUtils.attachBaseContext(newBase!!))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setTransparent(this)
        setContentView(R.LayoutRes2.activity_me)
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Refreshing here updates name, ID, avatar and balance each time the screen comes back to
        // the foreground, for example after returning from the recharge page.
        refreshUserInfo()
        SideMenuStats.instance.trackShow(sourcePage)
    }

    private fun initViews() {
        mUserAvatarImage = findViewById<ImageView>(R.IdRes.user_info_avatar)!!
        nameText = findViewById(R.IdRes.user_info_name)
        idText = findViewById(R.IdRes.user_info_id)
        balanceText = findViewById(R.IdRes.me_balance_amount)

        findViewById<View>(R.IdRes.me_back)!!.setOnClickListener { finish() }
        findViewById<View>(R.IdRes.me_settings)!!.setOnClickListener {
            SideMenuStats.instance.trackClick(sourcePage, "setting")
            startActivity(Intent(this, GameSettingsActivity::class.java))
        }
        mUserAvatarImage.setOnClickListener {
            // A false result ends the click before any stats event or navigation; the string
            // passed differs per entry.
            if (!LoginNavigator.ensureLoggedIn(this, "side_menu_account")) {
                return@setOnClickListener
            }
            SideMenuStats.instance.trackClick(sourcePage, "my_account")
            openUserInfo()
        }
        findViewById<View>(R.IdRes.user_info_name)!!.setOnClickListener {
            if (!LoginNavigator.ensureLoggedIn(this, "side_menu_account")) {
                return@setOnClickListener
            }
            SideMenuStats.instance.trackClick(sourcePage, "my_account")
            openUserInfo()
        }
        findViewById<View>(R.IdRes.me_my_balance)!!.setOnClickListener {
            if (!LoginNavigator.ensureLoggedIn(this, "side_menu_balance")) {
                return@setOnClickListener
            }
            SideMenuStats.instance.trackClick(sourcePage, "my_balance")
            openWebPage(WebUrls.getAssetDetailUrl(), "side_menu_balance")
        }
        findViewById<View>(R.IdRes.me_add_cash)!!.setOnClickListener {
            if (!LoginNavigator.ensureLoggedIn(this, "side_menu_add_cash")) {
                return@setOnClickListener
            }
            SideMenuStats.instance.trackClick(sourcePage, "add_cash")
            openWebPage(WebUrls.getRechargeUrl(), "side_menu_add_cash")
        }
        findViewById<View>(R.IdRes.me_withdraw)!!.setOnClickListener {
            if (!LoginNavigator.ensureLoggedIn(this, "side_menu_withdraw")) {
                return@setOnClickListener
            }
            SideMenuStats.instance.trackClick(sourcePage, "withdraw")
            openWebPage(WebUrls.getWithdrawUrl(), "side_menu_withdraw")
        }
        findViewById<View>(R.IdRes.me_feedback)!!.setOnClickListener {
            SideMenuStats.instance.trackClick(sourcePage, "feedback")
            // An empty from means openWebPage adds no from query parameter.
            openWebPage(WebUrls.getFeedbackUrl(), "")
        }
        val versionItem = findViewById<TPSettingsEntryItemView>(R.IdRes.me_upgrade)!!
        val gameCoreInfo = GameCoreModule.getInstance().versionInfo
        versionItem.setDesc(gameCoreInfo.versionName)
        versionItem.setDescTextVisibility(View.VISIBLE)
        versionItem.setViewArrowVisible(View.GONE)
        versionItem.setOnClickListener {
            SideMenuStats.instance.trackClick(sourcePage, "upgrade")
            checkForUpdate()
        }
        // The red dot is set only when the views are built, so it does not change on resume.
        versionItem.setRedDotVisible(UpdateStatus.getInstance().checkUpgrade())
        findViewById<View>(R.IdRes.me_about)!!.setOnClickListener {
            SideMenuStats.instance.trackClick(sourcePage, "about")
            startActivity(Intent(this, AboutActivity::class.java))
        }
        refreshUserInfo()
    }

    private fun openUserInfo() {
        UserInfoActivity.start(this)
    }

    private fun refreshUserInfo() {
        val authGate = GameCoreModule.getInstance().getService()
        // With no service or config, name and ID keep their current text, but the avatar still
        // loads with a null URL and the default avatar resource, and the balance request is still
        // attempted.
        val userInfo: UserInfo? = authGate?.config
        if (userInfo != null) {
            nameText?.text = userInfo.nickname
            idText?.text = "ID: " + userInfo.userId
        }
        loadAvatar(userInfo?.avatar)
        loadBalance()
    }

    private fun loadBalance() {
        // A missing service or a missing loginManager ends the method without a request, leaving
        // the balance text unchanged.
        val authGate = GameCoreModule.getInstance().getService() ?: return
        val loginManager = authGate.loginManager ?: return
        loginManager.requestAssetInfo(object : ResultProcessor {
            override fun execute(msg: JSONObject?) {
            }

            override fun process(msg: JSONObject?) {
                // Only the first element of items is read; a missing or empty array leaves the
                // balance unchanged, and optInt gives 0 when amount is absent.
                val items = msg?.optJSONArray("items") ?: return
                if (items.length() <= 0) {
                    return
                }
                val item = JSONObject(items.get(0).toString())
                val amount = item.optInt("amount")
                // the amount arrives in hundredths of the shown unit
                val result = amount / 100.0
                // The text is set inside runOnUiThread, so the view is touched on the main thread
                // whichever thread calls process. For example, amount 12345 becomes 123.45 and
                // shows "123.45"; amount 0 formats to "0.00" and is shown as "0"; amount 1 shows
                // "0.01".
                runOnUiThread {
                    val value = String.format("%.2f", result)
                    if (value == "0.00") {
                        balanceText?.text = "0"
                    } else {
                        balanceText?.text = value
                    }
                }
            }
        })
    }

    private fun loadAvatar(imgUrl: String?) {
        ImageLoader.load(this, imgUrl, R.DrawableRes.defaultAvatar, mUserAvatarImage)
    }

    private fun checkForUpdate() {
        // When upgrade info arrives, the update dialog is shown with a listener that ignores its
        // results; errors are dropped, so a failed check shows nothing.
        val action = UpdateStatus.getInstance().createAction(true)
        action.requestDownload(object : UpdateAction.UpdateCallback {
            override fun onUpgradeInfo(updateInfo: UpdateInfo?) {
                action.show(this@MeActivity, updateInfo, NoOpUpdateListener())
            }

            override fun onError(errorInfo: RequestHelper.ApiError2?) {
            }
        })
    }

    fun openWebPage(pageUrl: String, from: String) {
        // Adds from=<from> to the URL only when from is non-empty, then opens it in web page mode
        // with from also passed to LinkOpener.
        var pageUrl = pageUrl
        if (!from.isEmpty()) {
            pageUrl = UrlUtils.appendParams(
                pageUrl,
                Collections.singletonMap("from", from)
            )
        }
        LinkOpener.openLinkWithParams(
            this,
            pageUrl,
            "",
            OpenMode.MODE_WEB_PAGE,
            from
        )
    }
}
