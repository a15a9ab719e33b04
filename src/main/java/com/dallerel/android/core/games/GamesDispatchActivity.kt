/*
 * A deep-link trampoline that routes the intent's URI and then always finishes. For a known
 * scheme, only the two start paths lead on to handleGameStart, and other paths do nothing. A URI
 * with any other scheme opens straight in the web game page. Every game start ends in
 * openWebGamePage, which uses xl_login to decide whether the login page comes first.
 */
package com.dallerel.android.core.games

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import app.auth.LoginNavigator
import app.deeplink.DeepLinkRoutes
import com.dallerel.android.core.games.webview.WebMobileGamePageActivity
import app.sdk.GameCoreModule

class GamesDispatchActivity : AppCompatActivity() {

    /**
     * Compared exactly against uri.path, so a trailing slash will not match.
     */
    private val START_TAG = "/games/start"
    private val START_TAG_ASSET = "/games/start/asset"
    private val G_ARCHIVE ="g_archive";
    private val G_GROUP ="g_group";
    // Rummy 与 Teen Patti 的游戏 archive
    private val RUMMY_ARCHIVE = "tpboss.gt2.rummy";
    private val POKER_ARCHIVE = "tpboss.gt1.teenpatti";

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.data?.let {
            dispatchUri(it)
        }
        // Finishes even when the intent carries no data.
        finish()
    }

    private fun dispatchUri(uri: Uri) {
        if (DeepLinkRoutes.schemes.contains(uri.scheme)) {
            when (uri.path) {
                START_TAG, START_TAG_ASSET -> {
                    handleGameStart(uri)
                }
                else -> {
                    return
                }
            }

        } else {
            // Example: a link with a scheme outside DeepLinkRoutes.schemes opens directly, with a
            // null third argument and no login check.
            WebMobileGamePageActivity.start2(this,uri.toString(),null);
        }
    }

    /**
     * 小游戏启动
     */
    private fun handleGameStart(uri: Uri) {
        val archive = uri.getQueryParameter(G_ARCHIVE);
        val game_clsroom = uri.getQueryParameter(G_GROUP);
        // Every branch reaches openWebGamePage. Example: g_archive=tpboss.gt2.rummy with no
        // g_group goes through handleArchive, which opens the same page.
        when{
            TextUtils.isEmpty(archive) -> {
                openWebGamePage(uri);
            }
            archive == RUMMY_ARCHIVE || archive == POKER_ARCHIVE-> {
                if (TextUtils.isEmpty(game_clsroom)) {
                    handleArchive(archive ?: "", uri);
                    return;
                }
                openWebGamePage(uri);
            }
            else -> {
                openWebGamePage(uri);
                return;
            }
        }
    }

    private fun handleArchive(archive: String, uri: Uri) {
        // The archive argument is not used here.
        openWebGamePage(uri)
    }

    private fun launchStartIntent(uri: Uri):Boolean{
        // Returns true only when DeepLinkRoutes resolves an intent for the URI, which is then
        // started.
        val intent = DeepLinkRoutes.resolveIntent(this,uri,null)
        if(intent != null) {
            startActivity(intent)
            return true
        }else
            return false
    }

    /**
     * 启动H5游戏，需要时先进入登录页
     * @param uri h5启动游戏的Uri
     */
    private fun openWebGamePage(uri: Uri) {
        val xl_login = uri.getQueryParameter("xl_login")
        val from = uri.getQueryParameter("from")
        // Requires GameCoreModule's service to be set, because a null service throws here.
        val accountManager = GameCoreModule.getInstance().service!!
        var needStartLogin = false
        var loginNeedBack = true
        // "-1" skips login. "0" asks for login only when the user is not enabled and logged in,
        // with loginNeedBack false. Any other value, including a missing one, requires an account
        // login and keeps loginNeedBack true. Example: with no xl_login and a guest user, the
        // login page opens.
        when(xl_login){
            "-1" -> {
                loginNeedBack = false
            }
            "0" -> {
                needStartLogin = !accountManager.isEnabledAndLoggedIn()
                loginNeedBack = false;
            }
            else -> needStartLogin = !accountManager.isAccountLoggedIn()
        }
        if (needStartLogin) {
            // The game intent is built but not started. The login intent carries it so the game
            // can open after login.
            val pageStart = WebMobileGamePageActivity.createIntent(this, uri.toString(), null);
            startActivity(LoginNavigator.buildLoginIntent(this, pageStart, loginNeedBack, from))
        } else {
            WebMobileGamePageActivity.start2(this, uri.toString(), "")
        }
    }
}
