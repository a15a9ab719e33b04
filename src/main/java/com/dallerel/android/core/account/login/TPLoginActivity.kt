/*
 * A login screen that offers Facebook, Google and guest sign-in. It relies on BaseLoginActivity
 * for the sign-in calls, the terms text, auto-login and the loading hooks it overrides. onCreate
 * reads the page source from the intent, wires the views, tries auto-login and reports the page
 * view. LoginConfig can hide the Google and guest buttons, and the close button is hidden together
 * with guest because closing also signs in as guest. Reward data from the account config sets a
 * coin count on both social buttons and on a description text, but only when it contains a
 * positive number.
 */
package com.dallerel.android.core.account.login

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.game.modules.account.Res
import app.config2.AccountApi
import app.config2.LoginConfig
import app.config2.ResultCallback
import app.auth.login.BaseLoginActivity
import app.login.LoginSource
import app.sysutil.DensityUtils
import app.common.lib.android.util.StatusBarUtils
import com.dallerel.android.core.account.login.view.LoginCoinView
import org.json.JSONObject
import java.util.regex.Pattern

open class TPLoginActivity: BaseLoginActivity() {
    private var backgroundImage: ImageView? = null
    /**
     * Value of the "key_page_from" extra; it stays null when the extra is absent and is passed to
     * every LoginSource report.
     */
    private var pageFrom: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setTransparent(this)
        setContentView(Res.layout.activity_tp_login)
        readPageFromIntent()
        initViews()
        tryAutoLogin()
        LoginSource.reportPageShow(pageFrom)
    }

    private fun initViews() {
        backgroundImage = findViewById(Res.id.login_image)
        adjustLayoutForSmallScreen()
        val closeView = findViewById<View>(Res.id.login_close)
        closeView?.setOnClickListener {
            LoginSource.reportClick(pageFrom, "close")
            // When authGate is null, a close click is only reported and nothing else happens.
            if (authGate != null) {
                signInAsGuest(true)
            }
        }
        // The layout must contain all three buttons, or the !! calls throw while the screen is
        // being created.
        val fb = findViewById<View>(Res.id.btn_facebook_login)!!
        fb.setOnClickListener {
            LoginSource.reportClick(pageFrom, "facebook")
            signInWithFacebook()
        }
        val gp = findViewById<View>(Res.id.btn_google_login)!!
        gp.setOnClickListener {
            LoginSource.reportClick(pageFrom, "google")
            signInWithGoogle()
        }
        // The listener is still attached, but a GONE button cannot be clicked.
        if (LoginConfig.isGoogleDisabled()) {
            gp.visibility = View.GONE
        }
        val guest = findViewById<View>(Res.id.btn_guest_login)!!
        guest.setOnClickListener {
            LoginSource.reportClick(pageFrom, "guest")
            signInAsGuest(true)
        }
        if (LoginConfig.isGuestDisabled()) {
            guest.visibility = View.GONE
            // Close is hidden together with guest because its action is guest sign-in.
            closeView?.visibility = View.GONE
        }
        val tvTerms = findViewById<TextView>(Res.id.login_terms)
        initTermsTextView(tvTerms)
        loadRewardInfo()
    }

    private fun adjustLayoutForSmallScreen() {
        if (backgroundImage == null) {
            return
        }
        val windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        val width = windowManager.defaultDisplay.width
        val height = windowManager.defaultDisplay.height
        // The top margin is only changed when both height ≤ 800 and width ≤ 480 pixels; a 480×800
        // display is adjusted, but 720×1280 returns here.
        if (height > 800 || width > 480) {
            return
        }
        val root = findViewById<View>(Res.id.setting_tp_login_layout) as ConstraintLayout
        val set = ConstraintSet()
        // clone copies the current constraints, so applying the set changes only the image's top
        // margin.
        set.clone(root)
        set.setMargin(Res.id.login_image, ConstraintSet.TOP, DensityUtils.dpToPx(20f))
        set.applyTo(root)
    }

    private fun readPageFromIntent() {
        if (intent != null) {
            pageFrom = intent.getStringExtra("key_page_from")
        }
    }

    private fun loadRewardInfo() {
        AccountApi.getCachedAccountConfigOrFetch(object : ResultCallback<JSONObject> {
            override fun onResult(result: JSONObject?) {
                // The callback thread is not controlled here, so the view updates are posted to
                // the UI thread.
                runOnUiThread(Runnable {
                    if (result == null) {
                        return@Runnable
                    }
                    // A missing reward_info object shows nothing; a missing reward_tips gives "",
                    // which becomes "0" below.
                    val rewardInfo = result.optJSONObject("reward_info") ?: return@Runnable
                    val rewardTips = rewardInfo.optString("reward_tips")

                    // With "Get 500 coins" the result is 500; tips without digits give 0, which
                    // leaves at the next check.
                    val rewardNumberStr = extractFirstNumber(rewardTips)
                    val rewardNumber = rewardNumberStr.toInt()
                    if (rewardNumber <= 0) {
                        return@Runnable
                    }
                    // Each reward view is optional; any that is missing from the layout is
                    // skipped.
                    val viewCoin1 = findViewById<LoginCoinView?>(Res.id.facebook_reward)
                    if (viewCoin1 != null) {
                        viewCoin1.visibility = View.VISIBLE
                        viewCoin1.setCoinNumber(rewardNumber)
                    }

                    val viewCoin2 = findViewById<LoginCoinView?>(Res.id.google_reward)
                    if (viewCoin2 != null) {
                        viewCoin2.visibility = View.VISIBLE
                        viewCoin2.setCoinNumber(rewardNumber)
                    }

                    val tvDesc2 = findViewById<TextView?>(Res.id.reward_desc)
                    if (tvDesc2 != null) {
                        tvDesc2.text = getString(Res.StringIds.login_reward_coins, rewardNumber)
                    }
                })
            }
        })
    }

    /**
     * Returns the first run of digits in full, for example "12" from "a12b3", or "0" when there
     * are none.
     */
    private fun extractFirstNumber(content: String): String {
        val pattern = Pattern.compile("\\d+")
        val matcher = pattern.matcher(content)
        if (matcher.find()) {
            return matcher.group(0)
        }
        return "0"
    }

    override fun showLoading() {
        // Does nothing when the layout has no loading view.
        val loading = findViewById<View?>(Res.id.login_loading)
        loading?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        val loading = findViewById<View?>(Res.id.login_loading)
        loading?.visibility = View.GONE
    }
}
