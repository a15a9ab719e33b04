/*
 * Runs a sign-in with no user input and then closes, handing the outcome back to whoever started
 * it. onCreate reads the caller's extras and asks AuthGate for the current state. It then chooses
 * one of three paths: an immediate success, guest sign-in or account sign-in. Both sign-in calls
 * return through a ResultProcessor, whose process method sends code 0 to onSignInSuccess and any
 * other code to onSignInFailure. Both handlers report to LoginSource, hide the loading view on the
 * UI thread and finish the activity. Success also fires a PendingIntent that the caller supplied.
 */
package com.dallerel.android.core.account.login

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.log.Logger2
import sdk.common.base.util.ui.ActivityHelper
import app.bralanex.ToastUtil2
import app.sdk.GameCoreModule
import sdk.game.core.base.Res
import app.auth.AuthGate
import app.auth.login.LoginManager2
import app.login.LoginSource
import json.callback.ResultProcessor
import org.json.JSONObject

/**
 * 游戏内部静默登录：
 * 1. auto_login 且已登录，直接按登录成功处理
 * 2. auto_guest_login 且没有登录用户，执行游客登录
 * 3. 其他情况执行账号登录
 */
class TPSilentLoginActivity : AppCompatActivity() {

    companion object {

        private val TAG: String = TPSilentLoginActivity::class.java.simpleName

        fun getTag(): String {
            return TAG
        }
    }

    private var fromPage: String? = null

    /**
     * Read once when the activity is constructed. If it is null, onCreate starts no sign-in at all
     * and only reports the page show.
     */
    var accountManager: AuthGate? = GameCoreModule.getInstance().service

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityHelper.setup(this)
        setContentView(Res.layout.activity_silent_login)

        readPageFrom()

        val isAutoLogin = intent.getBooleanExtra("auto_login", false)
        val isAutoGuestLogin = intent.getBooleanExtra("auto_guest_login", false)
        val loginCallback = accountManager

        if (loginCallback != null) {
            // These two values are only logged. The branch below reads isEnabled directly as its
            // "has a login user" test.
            val isTokenExistsUserId = loginCallback.isLoggedIn
            val hasLoginUser = loginCallback.isEnabled
            Logger2.debug(TAG, "Start Login Activity: hasLoginUser = $hasLoginUser, isTokenExistsUserId = $isTokenExistsUserId, isAutoLogin = $isAutoLogin, isAutoGuestLogin = $isAutoGuestLogin")
            // Checked in order. With auto_login true and a user who is enabled and logged in,
            // success runs at once with an empty JSONObject and a null source. With auto_login
            // true but no login, and auto_guest_login false, the flow falls through to account
            // sign-in.
            if (isAutoLogin && loginCallback.isEnabledAndLoggedIn()) {
                onSignInSuccess(JSONObject(), null)
            } else if (isAutoGuestLogin && !loginCallback.isEnabled) {
                callSignInWithGuest(true)
            } else {
                callSignInWithAccount()
            }
        }
        // Runs whichever branch was taken. fromPage stays null when the caller sent no
        // "key_page_from".
        LoginSource.reportPageShow(fromPage);
    }

    /**
     * Must run before reportPageShow so that the page source is already set.
     */
    private fun readPageFrom() {
        val intent = this.intent
        if (intent != null) {
            fromPage = intent.getStringExtra("key_page_from")
        }
    }

    private fun showLoading() {
        // findViewById may return null, and the safe call then leaves the layout untouched.
        val loading = findViewById<View>(Res.id.loading)
        loading?.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        val loading = findViewById<View>(Res.id.loading)
        loading?.visibility = View.GONE
    }

    private fun getLoginService(): LoginManager2? {
        return accountManager?.loginManager
    }

    private fun callSignInWithAccount() {
        Logger2.debug(TAG, "callSignInWithAccount")
        showLoading()
        // If the login manager is null, nothing is called, and the loading view stays visible.
        getLoginService()?.signInWithGoogle(this, object : ResultProcessor {
            override fun process(data: JSONObject?) {
                // A missing "code" becomes -1 and null data gives a null code, so both count as
                // failure. Only an explicit 0 succeeds.
                val code = data?.optInt("code", -1)
                if (code != null && code == 0) {
                    onSignInSuccess(data, LoginSource.account)
                } else {
                    onSignInFailure(data, LoginSource.account)
                }
            }

            // Left empty, so only process decides the outcome.
            override fun execute(data: JSONObject?) {
            }
        })
    }

    /**
     * Every caller in this activity passes true.
     */
    private fun callSignInWithGuest(showLoading: Boolean) {
        Logger2.debug(TAG, "callSignInWithGuest")
        if (showLoading) {
            showLoading()
        }
        getLoginService()?.signInAsGuest(this, object : ResultProcessor {
            override fun process(data: JSONObject?) {
                val code = data?.optInt("code", -1)
                if (code != null && code == 0) {
                    onSignInSuccess(data, LoginSource.guest)
                } else {
                    onSignInFailure(data, LoginSource.guest)
                }
            }

            override fun execute(data: JSONObject?) {
            }
        })
    }

    private fun onSignInFailure(data: JSONObject?, loginFrom: String?) {
        Logger2.debug(TAG, "onSignInFailure: $data")
        // The view and toast work is moved onto the UI thread, whatever thread the callback
        // arrives on.
        runOnUiThread {
            hideLoading()
            val code = data?.optInt("code", -1) ?: -1
            if (code == 4) {
                LoginSource.reportResult("fail", loginFrom, getString(Res.StringIds.login_failed_code4))
                ToastUtil2.showShort(this, getString(Res.StringIds.login_failed_code4))
            } else {
                val msg = data?.optString("msg") ?: null
                // optString returns "" for a missing key, so a missing message falls back to the
                // default text. Example: code 2 with msg "x" shows "x", while code 1 with msg "x"
                // shows the default text.
                val failureMsg = when (TextUtils.isEmpty(msg) || code == 1) {
                    true -> getString(Res.StringIds.login_failed_default)
                    else -> msg
                }

                LoginSource.reportResult("fail", loginFrom, failureMsg);
                ToastUtil2.showShort(this, failureMsg)
            }
            // Every failure closes the activity, and no PendingIntent is sent.
            finish()
        }
    }

    private fun onSignInSuccess(data: JSONObject?, loginFrom: String?) {
        // Success is reported before the thread switch. The empty source string comes from the
        // immediate-success path.
        LoginSource.reportResult("success", loginFrom, "");
        val isAccountLogin = accountManager?.isAccountUser()
        Logger2.debug(TAG, "onSignInSuccess: isAccountLogin = $isAccountLogin $data")
        runOnUiThread {
            hideLoading()
            var handledByGateway = false
            // The account-specific PendingIntent is read only for account users. Guests always go
            // to the generic one.
            val signInPendingIntent = if (isAccountLogin == true) intent.getParcelableExtra<PendingIntent>("PendingIntentOnLoginAccount") else null
            if (isAccountLogin == true && signInPendingIntent != null) {
                signInPendingIntent.send()
                handledByGateway = true
                Logger2.debug(getTag(), "onSignInSuccess: sendPendingIntent isAccountLogin = $isAccountLogin")
            }
            if (!handledByGateway) {
                val mutePendingIntent = intent.getParcelableExtra<PendingIntent>("PendingIntentOnLogin")
                if (mutePendingIntent != null) {
                    // This is the fallback, sent with this context and code 0. If neither extra is
                    // present, the activity just finishes.
                    mutePendingIntent?.send(this, 0, null)
                    Logger2.debug(getTag(), "onSignInSuccess: sendPendingIntent isAccountLogin = $isAccountLogin")
                }
            }
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result delivered here is also passed on, unchanged, to GameCoreModule.
        GameCoreModule.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    /**
     * super is not called, so back does not close the activity directly. Instead it starts a guest
     * sign-in, and the resulting success or failure handler closes the activity. Each press starts
     * another guest sign-in.
     */
    override fun onBackPressed() {
        callSignInWithGuest(true)
    }

}
