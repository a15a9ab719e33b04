/*
 * Provides the shared sign-in flow for login screens: a network check, a loading indicator, a call
 * to the login manager reached through the auth gate, and handling of the result. Facebook, Google
 * and guest sign-in each pass the manager a ResultProcessor. Its process callback sends a code of
 * 0 to handleSignInSuccess and anything else to handleSignInFailure, and both hide the loading
 * view on the UI thread. On success the activity fires a pending intent from its launch extras and
 * finishes. Subclasses supply showLoading and hideLoading, and helpers set up immersive full
 * screen mode and the clickable terms text.
 */
package app.auth.login

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import app.sdk.GameCoreModule
import app.Res
import app.auth.AuthGate
import app.login.LoginSource
import json.callback.ResultProcessor
import app.deeplink.DeepLinkRoutes
import com.dallerel.android.core.account.login.TPLoginActivity
import app.log.Logger2
import app.coreutils.network.NetworkUtils2
import app.bralanex.ToastUtil2
import org.json.JSONObject

abstract class BaseLoginActivity : AppCompatActivity(), LoginExtras {
    var authGate: AuthGate? = null

    companion object {
        /**
         * The log tag comes from TPLoginActivity's simple name, so every subclass logs under that
         * same tag.
         */
        val tag: String = TPLoginActivity::class.java.simpleName

    }

    /**
     * The gate is read from the GameCoreModule singleton when the activity is constructed, before
     * onCreate runs. A null gate makes every sign-in path and tryAutoLogin do nothing.
     */
    init {
        authGate = GameCoreModule.getInstance().service
    }

    /**
     * The empty override never calls super, so the back button can't dismiss the login screen.
     */
    override fun onBackPressed() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val gameCoreModule: GameCoreModule = GameCoreModule.getInstance()
        // After the default handling, every activity result is also passed on to the module.
        gameCoreModule.onActivityResult(requestCode, resultCode, data)
    }

    fun signInWithFacebook() {
        val isNetworkConnected = NetworkUtils2.isNetworkConnected(this)
        if (!isNetworkConnected) {
            ToastUtil2.showDefault(this)
            return
        }
        Logger2.debug(tag, "callSignInWithFacebook")
        showLoading()
        // If there is no auth gate or no loginManager, nothing is started and the loading view stays
        // shown.
        val loginManager: LoginManager2? = getLoginService()
        loginManager?.signInWithFacebook(this, object : ResultProcessor {
            override fun execute(result: JSONObject?) {}
            override fun process(result: JSONObject?) {
                // A null result gives null != 0, so it counts as a failure. For example,
                // {"code":0} succeeds, while {"code":2} or a missing code (-1) fails.
                if (result?.optInt("code", -1) != 0)
                    handleSignInFailure(result, LoginSource.facebook)
                else
                    handleSignInSuccess(result, LoginSource.facebook)

            }
        })
    }

    fun hideSystemUI() {
        Logger2.debug(tag, "hideSystemUI")
        val decorView = window.decorView
        decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    private var hideSystemUiRunnable: Runnable? = null

    /**
     * Removing the runnable before posting it again means repeated calls restart a single 1000 ms
     * delay rather than queuing several hides. The runnable is created lazily once and reused, so
     * removeCallbacks can match it.
     */
    fun postDelayedHideSystemUI() {
        if (hideSystemUiRunnable == null) {
            hideSystemUiRunnable = Runnable {
                Logger2.debug(tag, "hideSystemUI - postDelayed")
                hideSystemUI()
            }
        }
        val decorView = window.decorView
        decorView.removeCallbacks(hideSystemUiRunnable)
        decorView.postDelayed(hideSystemUiRunnable, 1000)
    }

    fun signInWithGoogle() {
        if (!NetworkUtils2.isNetworkConnected(this)) {
            ToastUtil2.showDefault(this)
            return
        }
        Logger2.debug(tag, "callSignInWithGoogle")
        showLoading()
        val loginManager: LoginManager2? = getLoginService()
        loginManager?.signInWithGoogle(this, object : ResultProcessor {
            override fun execute(result: JSONObject?) {}
            override fun process(result: JSONObject?) {
                if (result?.optInt("code", -1) != 0)
                    handleSignInFailure(result, LoginSource.google)
                else
                    handleSignInSuccess(result, LoginSource.google)

            }
        })
    }

    /**
     * The failure message is both reported through LoginSource and shown as a toast. A null result
     * is treated as code -1 with an empty message.
     */
    fun handleSignInFailure(result: JSONObject?, loginFrom: String) {
        Logger2.debug(tag, "onSignInFailure: $result")
        runOnUiThread {
            hideLoading()
            val code = result?.optInt("code", -1) ?: -1
            // Code 4 has its own message; code 1 or an empty "msg" falls back to the default one
            if (code == 4) {
                val message = this.getString(Res.StringIds.signInFailedCode4)
                LoginSource.reportResult("fail", loginFrom, message)
                ToastUtil2.showShort(this, message)
            } else {
                // optString returns an empty string for a missing key. For example,
                // {"code":3,"msg":"Timeout"} shows "Timeout", while {"code":1,"msg":"Timeout"} or
                // {"code":3} shows the default text.
                val message = result?.optString("msg") ?: ""
                val msg =
                    if (TextUtils.isEmpty(message) || code == 1) this.getString(
                        Res.StringIds.signInFailedDefault
                    ) else message
                LoginSource.reportResult("fail", loginFrom, msg)
                ToastUtil2.showShort(this, msg)
            }
        }
    }

    /**
     * With showLoading false, the caller keeps its current view. However, handleSignInFailure and
     * handleSignInSuccess still call hideLoading.
     */
    fun signInAsGuest(showLoading: Boolean) {
        if (!NetworkUtils2.isNetworkConnected(this)) {
            ToastUtil2.showDefault(this)
            return
        }
        Logger2.debug(tag, "callSignInWithGuest")
        if (showLoading) {
            showLoading()
        }

        val loginManager: LoginManager2? = getLoginService()
        loginManager?.signInAsGuest(this, object : ResultProcessor {
            override fun execute(result: JSONObject?) {}
            override fun process(result: JSONObject?) {
                if (result?.optInt("code", -1) != 0) {
                    handleSignInFailure(result, LoginSource.guest)
                } else {
                    handleSignInSuccess(result, LoginSource.guest)
                }
            }
        })
    }

    /**
     * Both auto-login flags are read from the launch intent and default to false. The two gate
     * flags read into locals are only logged.
     */
    fun tryAutoLogin() {
        val isAutoLogin = intent.getBooleanExtra("auto_login", false)
        val isAutoGuestLogin = intent.getBooleanExtra("auto_guest_login", false)
        authGate?.let { gm ->
            val isTokenExistsUserId = gm.isLoggedIn
            val hasLoginUser = gm.isEnabled
            Logger2.debug(
                tag,
                "Start Login Activity: hasLoginUser = $hasLoginUser, isTokenExistsUserId = $isTokenExistsUserId, isAutoLogin = $isAutoLogin, isAutoGuestLogin = $isAutoGuestLogin"
            )
            // The branches are checked in order. An auto login with an enabled, logged-in gate
            // skips the network and succeeds with an empty result and no source. An auto guest
            // login runs only when the gate is not enabled. In any other case nothing happens, and
            // the screen waits for user input.
            when {
                isAutoLogin && gm.isEnabledAndLoggedIn -> {
                    gm.loginManager?.refreshInviteCode(false)
                    handleSignInSuccess(JSONObject(), null as String?)
                }

                isAutoGuestLogin && !gm.isEnabled -> signInAsGuest(true)
            }
        }


    }

    /**
     * The result is reported as a success right away, on the calling thread. The account flag is
     * read before switching to the UI thread.
     */
    fun handleSignInSuccess(result: JSONObject?, loginFrom: String?) {
        LoginSource.reportResult("success", loginFrom, "")
        val isAccountLogin = authGate?.isAccountUser
        Logger2.debug(tag, "onSignInSuccess: isAccountLogin = $isAccountLogin $result")
        this.runOnUiThread(Runnable {
            hideLoading()
            // An account login prefers its own pending intent over the generic one
            var isSuccess = false
            if (isAccountLogin == true) {
                intent.getParcelableExtra<PendingIntent?>("PendingIntentOnLoginAccount")?.let {
                    it.send()
                    isSuccess = true
                    Logger2.debug(tag, "onSignInSuccess: sendPendingIntent isAccountLogin = $isAccountLogin")
                }
            }
            // The generic intent is sent with this activity as context and code 0. The activity
            // finishes whether or not either extra was present.
            if (!isSuccess) {
                intent.getParcelableExtra<PendingIntent?>("PendingIntentOnLogin")?.let {
                    it.send(this, 0, null)
                    Logger2.debug(tag, "onSignInSuccess: sendPendingIntent isAccountLogin = $isAccountLogin")
                }
            }
            finish()
        })
    }

    abstract fun showLoading()

    abstract fun hideLoading()

    /**
     * The string is parsed as HTML. Its first two spans are replaced with terms and privacy links
     * over the same character ranges. A null view does nothing, and text with fewer than two spans
     * is shown as parsed.
     */
    fun initTermsTextView(textView: TextView?, @ColorInt linkColor: Int = Color.WHITE) {
        if (textView == null) return
        val text: Spanned =
            HtmlCompat.fromHtml(getString(Res.StringIds.termsTips), HtmlCompat.FROM_HTML_MODE_LEGACY)
        val spans = text.getSpans(0, text.length, Any::class.java)
        if (spans.size > 1) {
            val ssb = SpannableStringBuilder(text)
            ssb.removeSpan(spans[0])
            ssb.removeSpan(spans[1])
            // The start and end positions come from the parsed text, so removing spans from the
            // builder doesn't shift them.
            ssb.setSpan(
                TermsLinkSpan("${DeepLinkRoutes.baseUri}/settings/terms", linkColor),
                text.getSpanStart(spans[0]),
                text.getSpanEnd(spans[0]),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssb.setSpan(
                TermsLinkSpan("${DeepLinkRoutes.baseUri}/settings/privacy", linkColor),
                text.getSpanStart(spans[1]),
                text.getSpanEnd(spans[1]),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            textView.text = ssb
        } else {
            textView.text = text
        }
        // Without LinkMovementMethod, taps would never reach the spans' onClick.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    fun getLoginService(): LoginManager2? {
        val authGate = authGate
        return authGate?.loginManager

    }

    /**
     * requestWindowFeature only works before content is set, so this must be called before
     * setContentView.
     */
    fun setFullScreenMode() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window
            .setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        hideSystemUI()
    }
}
