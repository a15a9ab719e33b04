/*
 * Handles a settings deep link and finishes at once, showing no screen of its own. SettingsRouter
 * gets the first chance to turn the URI into an intent. Only when it returns null and the URI's
 * scheme is in SettingsRouter.schemes is the path matched to a fixed web page. Any other path, or
 * a null URI, does nothing.
 */
package com.dallerel.android.center.settings

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import app.coreutils.url.UrlUtils
import app.settings.fragment.SettingsRouter
import app.config2.WebUrls
import app.navigation.LinkOpener
import app.navigation.OpenMode

class SettingsDispatchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleDeepLink(getIntent().data)
        finish()
    }

    private fun handleDeepLink(uri: Uri?) {
        if (uri == null) {
            return
        }
        val intent = SettingsRouter.resolveIntent(this, uri, getIntent())
        if (intent != null) {
            startActivity(intent)
            return
        }
        if (!SettingsRouter.schemes.contains(uri.scheme)) {
            return
        }
        when (uri.path) {
            "/settings/terms" -> openPageWithQuery(WebUrls.getUserAgreementUrl(), uri)
            "/settings/privacy" -> openPageWithQuery(WebUrls.getPrivacyUrl(), uri)
            "/settings/feedback" -> openPageWithQuery(WebUrls.getFeedbackUrl(), uri)
            "/settings/recharge" -> openPageWithQuery(WebUrls.getRechargeUrl(), uri)
            "/settings/withdraw" -> openPageWithQuery(WebUrls.getWithdrawUrl(), uri)
            "/settings/balance" -> openPageWithQuery(WebUrls.getAssetDetailUrl(), uri)
        }
    }

    private fun openPageWithQuery(url: String, uri: Uri) {
        var url = url
        // The encoded query is appended as is, so /settings/recharge?a=1 opens the recharge URL
        // with a=1 added; a link with no query leaves the URL unchanged.
        if (!TextUtils.isEmpty(uri.getEncodedQuery())) {
            url = UrlUtils.appendQuery(url, uri.getEncodedQuery())
        }
        openPage(url)
    }

    fun openPage(pageUrl: String?) {
        LinkOpener.openLinkWithParams(
            this,
            pageUrl,
            "",
            OpenMode.MODE_WEB_PAGE,
            "settings"
        )
    }
}
