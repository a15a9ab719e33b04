/*
 * Invisible trampoline that reads the launching URI, turns it into a web page launch, possibly
 * behind a login screen, and finishes at once. Known deep links map their path to a configured
 * page URL and keep their query. Any other URI opens in AppWebBrowserActivity unchanged.
 */
package com.dallerel.android.core.webview

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import app.config2.WebUrls
import app.deeplink.DeepLinkRoutes
import app.auth.AuthGate
import app.auth.LoginNavigator
import app.sdk.GameCoreModule
import app.coreutils.url.UrlUtils

class WebPageDispatchActivity : AppCompatActivity() {
    private fun handleUri(uri: Uri) {
        if (DeepLinkRoutes.isKnownUri(uri)) {
            // A known URI whose path is not listed here opens nothing.
            when (uri.path) {
                "/settings/recharge" -> {
                    openPage(WebUrls.getRechargeUrl(), uri)
                }
                "/settings/withdraw" -> {
                    openPage(WebUrls.getWithdrawUrl(), uri)
                }
                "/settings/feedback" -> {
                    openPage(WebUrls.getFeedbackUrl(), uri)
                }
                "/settings/balance" -> {
                    openPage(WebUrls.getAssetDetailUrl(), uri)
                }
                "/settings/privacy" -> {
                    openPage(WebUrls.getPrivacyUrl(), uri)
                }
                "/settings/terms" -> {
                    openPage(WebUrls.getUserAgreementUrl(), uri)
                }
            }
        } else {
            val intent: Intent? = AppWebBrowserActivity.createIntent(this, "", uri.toString())
            if (intent != null) {
                startActivity(intent)
            }
        }
    }

    private fun openPage(url: String, uri: Uri) {
        var url = url
        // The whole deep-link query, xl_login and from included, is carried over; e.g. path
        // /settings/recharge with query xl_login=2&from=home opens the recharge URL with that
        // query appended.
        if (!TextUtils.isEmpty(uri.getEncodedQuery())) {
            url = UrlUtils.appendQuery(url, uri.getEncodedQuery())
        }
        val intent: Intent? = AppWebBrowserActivity.createIntent(this, "", url)

        val xlLogin: String? = uri.getQueryParameter("xl_login")
        val from: String? = uri.getQueryParameter("from")

        val accountManager: AuthGate = GameCoreModule.getInstance().service!!

        // xl_login decides whether the login page is shown before the web page
        var callLogin: Boolean = false;
        var forceLogin: Boolean = false
        // "1" and "2" ask for login unless the user is an account user and logged in, and "1" also
        // forces it. "0" asks only when not logged in, while "-1", absent or any other value skips
        // login. In the example, xl_login=2 for a non-account user opens login with forceLogin
        // false.
        when (xlLogin) {
            "1" -> {
                callLogin = !(accountManager.isAccountUser && accountManager.isEnabledAndLoggedIn)
                forceLogin = true
            }
            "2" -> {
                callLogin = !(accountManager.isAccountUser && accountManager.isEnabledAndLoggedIn)
            }
            "0" -> {
                callLogin = accountManager.isEnabledAndLoggedIn == false
            }
            "-1" -> {
                callLogin = false
            }
            else -> callLogin = false
        }

        if (callLogin) {
            // The web page intent, possibly null, goes to the login screen instead of being
            // started here.
            startActivity(LoginNavigator.buildLoginIntent(this, intent, forceLogin, from))
            return
        }

        if (intent != null) {
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = intent
        val data: Uri? = intent.getData()
        if (data != null) {
            handleUri(data)
        }
        // Finishes whether or not a URI was present.
        finish()
    }
}
