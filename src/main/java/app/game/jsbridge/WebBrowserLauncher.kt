/*
 * Static helpers that open the web browser activity with a title style, status bar options and
 * extras, plus a user-agent suffix. The convenience methods all lead to openBrowserWithExtras,
 * which passes its arguments straight to WebBrowserActivity.start. openBrowser always leaves the
 * title null, shows the progress bar and disables capture.
 */
package app.game.jsbridge

import android.content.Context
import android.os.Bundle
import app.navigation.LinkOpener
import com.dallerel.library.webview.WebBrowserActivity

open class WebBrowserLauncher {
    companion object {
        @JvmStatic
        fun appendUserAgent(userAgent: String): String {
            val params = LinkOpener.buildParams("dwebview")
            return userAgent + " " + params.url
        }

        @JvmStatic
        fun openBrowser(context: Context?, url: String, titleStyle: Int, statusBarTransparent: Boolean, darkStatusText: Boolean) {
            val extras = Bundle()
            // darkStatusText travels in extras under "dark_mode", because start has no parameter
            // of its own for it.
            extras.putBoolean("dark_mode", darkStatusText)
            openBrowserWithExtras(context, null, url, true, titleStyle, statusBarTransparent, false, extras)
        }

        @JvmStatic
        fun openBrowserWithExtras(
            context: Context?,
            title: String?,
            url: String?,
            showProgressBar: Boolean,
            titleStyle: Int,
            statusBarTransparent: Boolean,
            enableCapture: Boolean,
            extras: Bundle?,
        ) {
            WebBrowserActivity.start(context, title, url, showProgressBar, titleStyle, statusBarTransparent, enableCapture, extras)
        }

        @JvmStatic
        fun openTransparentPage(context: Context?, url: String) {
            // Uses title style 2 with a transparent status bar and dark status text.
            openBrowser(context, url, 2, true, true)
        }

        @JvmStatic
        fun openPlainPage(context: Context?, url: String) {
            // Uses title style 0 with an opaque status bar and dark status text.
            openBrowser(context, url, 0, false, true)
        }
    }
}
