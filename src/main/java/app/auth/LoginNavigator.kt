/*
 * Sends every login need through one object. It checks the account service's login state, builds
 * and starts login-screen intents, handles the login result on the main thread and copies cookies
 * into the WebView cookie store. ensureLoggedIn and loginWithCallback both fetch the AuthGate from
 * GameCoreModule's service and throw if it is null. ensureLoggedIn starts the login activity
 * directly, while loginWithCallback hands a loginCallback to the login manager. buildAccountIntent
 * adds auto-login extras on top of buildLoginIntent, and loginResult calls buildLoginIntent again
 * to reopen the login screen, carrying an optional main-page PendingIntent.
 */
package app.auth

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import androidx.fragment.app.FragmentActivity
import app.auth.login.LoginKickoutFragment
import app.deeplink.DeepLinkRoutes
import app.sdk.GameCoreModule
import app.game.Res
import app.coreutils.network.NetworkUtils2
import app.threadpool.ThreadPools
import app.bralanex.ToastUtil2
import com.dallerel.android.core.account.login.TPLoginActivity2
import json.callback.ResultProcessor
import org.json.JSONObject

/**
 * 所有需要登录操作都经过这
 *
 */
object LoginNavigator {
    /**
     * Every intent built here targets this class, so changing it redirects ensureLoggedIn,
     * buildLoginIntent and buildAccountIntent at once.
     */
    private val loginActivityClass: Class<out Activity>
        get() = TPLoginActivity2::class.java

    /**
     * 检查当前是否已经登录
     *
     * @param context  任意上下文context
     * @param pageFrom 来源界面标识
     * @return true:当前用户已经登录，false:没有登录，并且已经拉起登录页面
     */
    @JvmStatic
    fun ensureLoggedIn(context: Context, pageFrom: String): Boolean {
        val accountMgr = GameCoreModule.getInstance().getService()
        // isAccountLoggedIn is true only for a registered user whose XL client is also logged in,
        // so a guest, or a registered user without a live client session, falls through to the
        // login screen.
        if (accountMgr!!.isAccountLoggedIn()) {
            return true
        }
        val intent = Intent(context, this.loginActivityClass)
        intent.putExtra("key_page_from",pageFrom)
        // launchIntent adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, so callers
        // may pass an application context.
        launchIntent(context, intent)
        return false
    }

    /**
     * 快捷弹登录弹窗并根据结果回调，是否成功
     */
    @JvmStatic
    fun loginWithCallback(
        context: Context?, jumpFrom: String?,
        onSuccess: Runnable?, onFailure: Runnable? = null,
        openMain: Boolean = true, needsAuth: Boolean = true
    ) {
        val c = context
        // With a non-null context and no network, the call ends here with a toast and onFailure. A
        // null context skips the network check and goes on to the login manager, and its success
        // branch then opens no screen.
        if (c != null && !NetworkUtils2.isNetworkAvailable(c)) {
            ToastUtil2.showDefault(c)
            onFailure?.run()
        } else {
            val accountManager = GameCoreModule.getInstance().getService()!!
            // The success and failure toasts are shown only for a user who is not a guest.
            val showLoginToast = !accountManager.isGuest()
            // The loginCallback turns the manager's result into toasts, navigation and the
            // onSuccess or onFailure runnable.
            accountManager.loginManager.logout(
                loginCallback(
                    accountManager,
                    showLoginToast, context, openMain, jumpFrom,
                    onSuccess, onFailure
                )
            )
        }
    }

    /**
     * 绑定登录弹窗
     * @param activity  activity
     */
    @JvmStatic
    fun bindLoginDialog(activity: Activity) {
        // Only a FragmentActivity can host the kick-out fragment, so any other Activity is ignored
        // without notice.
        if (activity is FragmentActivity) {
            LoginKickoutFragment.show(activity)
        }
    }

    /**
     * xbase登录跳转
     * @param context  任意上下文context
     * @return 跳转Intent
     */
    @JvmStatic
    @JvmOverloads
    fun buildLoginIntent(
        context: Context, jump: Intent? = null, needsAuth: Boolean = true,
        pageFrom: String? = null
    ): Intent {
        val intent = Intent(context, this.loginActivityClass)
        intent.putExtra("key_page_from", pageFrom)
        if (jump != null) {
            // Request code 0: a new jump intent for the same target reuses the existing
            // PendingIntent. Android 12 and later require a mutability flag.
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
            val pending = PendingIntent.getActivity(context, 0, jump, flags)
            // needsAuth picks the extra key for the PendingIntent: PendingIntentOnLoginAccount
            // when true, PendingIntentOnLogin when false.
            if (needsAuth) {
                intent.putExtra("PendingIntentOnLoginAccount", pending)
            } else {
                intent.putExtra("PendingIntentOnLogin", pending)
            }
        }
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // startActivity fails.
        if ((context !is Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return intent
    }

    /**
     * xbase登录跳转
     * @param context  任意上下文context
     * @return 跳转Intent
     */
    @JvmStatic
    @JvmOverloads
    fun buildAccountIntent(
        context: Context, jump: Intent? = null, autoLogin: Boolean = true,
        autoGuest: Boolean = false, pageFrom: String? = null
    ): Intent {
        // buildLoginIntent is given a null pageFrom, and the next line overwrites key_page_from
        // with the caller's value. needsAuth false places any jump PendingIntent under
        // PendingIntentOnLogin.
        val intent = buildLoginIntent(context, jump, false, null)
        intent.putExtra("key_page_from", pageFrom)
        intent.putExtra("auto_login", autoLogin)
        intent.putExtra("auto_guest_login", autoGuest)
        if ((context !is Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return intent
    }

    /**
     * 跳转intent
     * @param context  任意上下文context
     * @param intent 跳转intent
     */
    private fun launchIntent(context: Context, intent: Intent) {
        if ((context !is Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * xbase登录结果回调
     */
    class loginCallback(
        private val authGate: AuthGate,
        private val showToast: Boolean,
        private val context: Context?,
        private val openMain: Boolean,
        private val pageFrom: String?,
        private val onSuccess: Runnable?,
        private val onFailure: Runnable?
    ) : ResultProcessor {


        /**
         * The result is handed to the main thread because loginResult shows toasts and starts
         * activities.
         */
        override fun process(msg: JSONObject?) {
            ThreadPools.runOnMainThread(loginResult(msg))
        }

        inner class loginResult(msg: JSONObject?) : Runnable {
            private val msg: JSONObject?

            init {
                this.msg = msg
            }

            override fun run() {
                // A non-null message counts as success and a null one as failure; the message's
                // content is never read.
                if (msg != null) {
                    val accountInfo = authGate.settings
                    accountInfo.saveLoginType(-1, 0)
                    if (showToast) {
                        ToastUtil2.showShortRes(context, Res.StringIds.LOGIN_SUCCESS)
                    }
                    context?.let {
                        var intent :Intent?= null
                        // With openMain, the deep link baseUri + "/main" is resolved to an intent,
                        // which buildLoginIntent wraps in a PendingIntent. Without openMain, the
                        // login screen opens with no jump target.
                        if( openMain ){
                            intent = DeepLinkRoutes.resolveIntent(it, Uri.parse(DeepLinkRoutes.baseUri + "/main"), null)
                        }
                        context.startActivity(buildLoginIntent(it,intent,false,pageFrom))
                    }
                    // onSuccess runs right after the login screen is started, not after that
                    // screen finishes.
                    onSuccess?.run()
                } else {
                    if (showToast) {
                        ToastUtil2.showShortRes(context, Res.StringIds.LOGIN_FAILED)
                    }
                    onFailure?.run()
                }
            }
        }

        override fun execute(msg: JSONObject?) {
        }
    }


    /**
     * Clears the WebView session cookies, then sets every cookie string on every domain; for
     * example, 2 domains and 3 cookies make 6 setCookie calls. A null cookie list only clears the
     * session cookies.
     */
    @JvmStatic
    fun syncCookies(context: Context, domainArray: Array<out String?>, cookies: List<String?>?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //低版本的建立cookie同步管理对象
            CookieSyncManager.createInstance(context)
        }
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //移除会话cookie
            cookieManager.removeSessionCookie()
        } else {
            //移除会话cookie
            cookieManager.removeSessionCookies(null)
        }

        if (cookies != null) {
            //同步cookie到WebView中
            for (domain in domainArray) {
                for (c in cookies) {
                    cookieManager.setCookie(domain, c)
                }
            }
        }

        // The final step writes the changes to storage: sync before Lollipop, flush from Lollipop
        // on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync()
        } else {
            cookieManager.flush()
        }
    }
}
