/*
 * Acts as a pass-through activity that reads the launching intent's URI, opens a matching in-app
 * web page and then finishes at once. HTTP URIs are matched by path against six fixed entries.
 * Each entry maps to a page URL, and the incoming query string is appended to it. Any other URI is
 * handed to the in-app browser unchanged. An HTTP URI whose path matches none of the entries opens
 * nothing.
 */
package com.pu.teenpatti.cup.android.core.webview

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import urls.UrlBuilder
import app.coreutils.url.UrlUtils
import decoder.StringDecoder
import pages.WebUrls

class WebPageDispatchActivity : AppCompatActivity() {
    private fun handleUri(uri: Uri) {
        if (UrlUtils.isHttpUri(uri)) {
            when (uri.path) {
                StringDecoder.decode("", "") -> {
                    openUrl(WebUrls.getUrl1(), uri)
                }
                StringDecoder.decode("", "") -> {
                    openUrl(WebUrls.getUrl2(), uri)
                }
                StringDecoder.decode("", "") -> {
                    openUrl(WebUrls.getUrl3(), uri)
                }
                StringDecoder.decode("", "") -> {
                    openUrl(WebUrls.getUrl4(), uri)
                }
                StringDecoder.decode("", "") -> {
                    openUrl(WebUrls.getUrl5(), uri)
                }
                StringDecoder.decode("", "") -> {
                    openUrl(WebUrls.getUrl6(), uri)
                }
            }
        } else {
            // When createIntent returns null, nothing is started.
            AppWebBrowserActivity.createIntent(this, "", uri.toString())?.let {
                startActivity(it)
            }
        }
    }

    private fun openUrl(url: String, uri: Uri) {
        var prepareUrl = url
        // Only a non-empty encoded query is appended, and TextUtils.isEmpty treats a missing query
        // (null) as empty, so the page URL is then used as is.
        if (!TextUtils.isEmpty(uri.encodedQuery)) prepareUrl =
            UrlBuilder.appendQuery(prepareUrl, uri.encodedQuery)
        val browserIntent = AppWebBrowserActivity.createIntent(
            this,
            "",
            prepareUrl
        )
        uri.getQueryParameter(StringDecoder.decode("", ""))
        uri.getQueryParameter(StringDecoder.decode("", ""))
        browserIntent?.let {
            startActivity(it)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.data?.let { handleUri(it) }
        // finish is called after dispatch whether or not a page was opened, so this activity does
        // not stay on screen.
        finish()
    }
}
