/*
 * A full-screen version of the login screen. It lets LoginConfig hide Facebook as well as Google
 * and guest, and it shows the reward tips text as received instead of a coin count. The reward
 * data is read from the reward_info object in the getThirdAppId response, and the tips are only
 * placed on buttons that stay visible. Whenever the window regains focus, the system UI is hidden
 * again, once at once and once by a delayed post.
 */
package com.dallerel.android.core.account.login

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.game.modules.account.Res
import app.config2.AccountApi
import app.config2.LoginConfig
import app.config2.ResultCallback
import app.auth.login.BaseLoginActivity
import app.login.LoginSource
import app.log.Logger2
import app.sysutil.ActivityUtils
import app.common.lib.android.util.StatusBarUtils
import org.json.JSONObject

class TPLoginActivity2 : BaseLoginActivity() {
    private var pageFrom: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setFullScreenMode()
        super.onCreate(savedInstanceState)
        StatusBarUtils.setTransparent(this)
        setContentView(Res.layout.activity_tp_login2)
        initViews()
        // This runs after initViews, but the click listeners read pageFrom when clicked, so they
        // still get the value read here.
        readPageFromIntent()
        tryAutoLogin()
        LoginSource.reportPageShow(pageFrom)
    }

    private fun initViews() {
        val closeView = findViewById<View>(Res.id.login_close)
        closeView?.setOnClickListener {
            LoginSource.reportClick(pageFrom, "close")
            if (authGate != null) {
                signInAsGuest(true)
            }
        }
        val fb = findViewById<View>(Res.id.btn_facebook_login)!!
        fb.setOnClickListener {
            LoginSource.reportClick(pageFrom, "facebook")
            signInWithFacebook()
        }
        // Facebook can be hidden here too; showRewardTips then hides its tip as well.
        if (LoginConfig.isFacebookDisabled()) {
            fb.visibility = View.GONE
        }
        val gp = findViewById<View>(Res.id.btn_google_login)!!
        gp.setOnClickListener {
            LoginSource.reportClick(pageFrom, "google")
            signInWithGoogle()
        }
        if (LoginConfig.isGoogleDisabled()) {
            gp.visibility = View.GONE
        }
        val guest = findViewById<View>(Res.id.btn_guest_login)!!
        guest.setOnClickListener {
            LoginSource.reportClick(pageFrom, "guest")
            signInAsGuest(true)
        }
        // Close is hidden with guest because close also signs in as guest.
        if (LoginConfig.isGuestDisabled()) {
            guest.visibility = View.GONE
            closeView?.visibility = View.GONE
        }
        val tvTerms = findViewById<TextView>(Res.id.login_terms)
        initTermsTextView(tvTerms)
        loadRewardInfo()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Logger2.debug(tag, "onWindowFocusChanged: $hasFocus")
        // The system UI is only hidden again when focus is gained, for example after a dialog
        // closes.
        if (hasFocus) {
            hideSystemUI()
            postDelayedHideSystemUI()
        }
    }

    private fun showRewardTips(rewardTips: String?) {
        // The tips arrive asynchronously, so the screen may already be finishing; in that case
        // nothing is changed.
        if (ActivityUtils.isActivityInvalid(this)) {
            return
        }
        // An empty or missing reward_tips shows no tip at all.
        if (TextUtils.isEmpty(rewardTips)) {
            return
        }
        val tvRedEnvelopeTip = findViewById<TextView?>(Res.id.facebook_reward)
        if (tvRedEnvelopeTip != null) {
            tvRedEnvelopeTip.visibility = View.VISIBLE
            tvRedEnvelopeTip.text = rewardTips
            val fbLayout = findViewById<View>(Res.id.btn_facebook_login)!!
            // The tip is shown first and then hidden again when its button is not VISIBLE, so a
            // disabled provider carries no tip.
            if (fbLayout.visibility != View.VISIBLE) {
                tvRedEnvelopeTip.visibility = View.GONE
            }
        }

        val gpRedEnvelopeTip = findViewById<TextView?>(Res.id.google_reward)
        if (gpRedEnvelopeTip != null) {
            gpRedEnvelopeTip.visibility = View.VISIBLE
            gpRedEnvelopeTip.text = rewardTips
            val gpLayout = findViewById<View>(Res.id.btn_google_login)!!
            if (gpLayout.visibility != View.VISIBLE) {
                gpRedEnvelopeTip.visibility = View.GONE
            }
        }


    }


    private fun readPageFromIntent() {
        if (intent != null) {
            pageFrom = intent.getStringExtra("key_page_from")
        }
    }

    private fun loadRewardInfo() {
        // The reward_info object is taken from this call's result; a null result or a missing
        // object leaves the tips hidden.
        AccountApi.getThirdAppId(object : ResultCallback<JSONObject> {
            override fun onResult(result: JSONObject?) {
                runOnUiThread(Runnable {
                    if (result == null) {
                        return@Runnable
                    }
                    val rewardInfo = result.optJSONObject("reward_info") ?: return@Runnable
                    val rewardTips = rewardInfo.optString("reward_tips")
                    showRewardTips(rewardTips)
                })
            }
        })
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
