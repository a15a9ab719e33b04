/*
 * Sets up the shared web-view module and opens URLs in the in-app browser activity. initWebModule
 * builds a WebConfig whose provider, BridgeCallback, creates the JS bridge handlers, supplies the
 * allowed hosts and rewrites the user agent. Its result listener, ResultCallback, sends activity
 * results to sharing or payment. It then installs UrlActionHandler as the ActionRouter
 * interceptor. The openUrl helpers all pass through openUrlStyled into launchBrowser, which logs
 * and starts WebBrowserActivity.
 */
package app.game.jsbridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import com.dallerel.android.core.webview.AppWebBrowserActivity
import com.dallerel.library.webview.WebBrowserActivity
import app.sdk.AppBuildConfig
import app.config.JsApiWhitelist
import app.navigation.ActionRouter
import app.navigation.LinkOpener
import app.navigation.OpenMode
import app.navigation.RequestBuilder
import app.payment.BigFunPayment as PaymentManager
import app.share.helper.ShareConstants
import app.share.helper.ShareManager
import app.util2.AppUtil
import app.webview.JsBridgeHandler
import app.webview.ValueHolder
import app.webview.WebConfig
import one.library.logger.Logger
import wendu.dsbridge.DSBridgeLike
import wendu.dsbridge.DWebView

object WebLauncher {


     /**
      * Delegates to WebBrowserLauncher.appendUserAgent; applySettings calls it after first
      * stripping "Version/4.0" from the default agent.
      */
     fun sanitizeUserAgent(ua: String): String {
        return WebBrowserLauncher.appendUserAgent (ua)
    }

    /**
     * Init the WebModule
     */
    fun initWebModule() {
        // Each call registers a new BridgeCallback but the same ResultCallback object; nothing
        // takes effect until applyBuilder receives the builder below.
        val builder = WebConfig.Builder()
                .setDefaultUrl("http://portal.example")
                .setSchemes("tel")
                .setExtraSchemes("alipays", "weixin")
                .setBrowserActivity(AppWebBrowserActivity::class.java)
                .setFullScreen(true)
                .setProvider(BridgeCallback())
                .setActivityResultListener(ResultCallback)
        // Debug mode has to be set on the builder before applyBuilder, or the applied config would
        // not include it.
        if (AppBuildConfig.IS_DEBUG) {
            builder.enableDebug()
        }
        WebConfig.getInstance().applyBuilder(builder)
        // Remote inspection of WebView contents is switched on process-wide, and only in debug
        // builds.
        if (AppBuildConfig.IS_DEBUG) {
            //Enable debugging
            WebView.setWebContentsDebuggingEnabled(true)
        }
        //Specify the processing of link
        ActionRouter.getInstance().setInterceptor(UrlActionHandler)
    }


    /**
     * The title is always null, the progress bar is always shown and capture is always off. type
     * becomes titleBarStyle, transparent becomes enableStatusBar, and the dark-mode flag travels
     * in the extras bundle.
     */
    fun openUrlStyled(context: Context?, url: String, type: Int, transparent: Boolean, isDarkMode: Boolean) {
        val args = Bundle()
        args.putBoolean("dark_mode", isDarkMode)
        launchBrowser(context, null, url, true, type, transparent, false, args)
    }


    /**
     * Pass-through: every argument goes to WebBrowserActivity.start unchanged.
     */
    fun launchBrowser(context: Context?, title: String?, url: String?, showProgress: Boolean, titleBarStyle: Int, enableStatusBar: Boolean, enableCapture: Boolean, extrasBundle: Bundle?) {
        Logger.debug("AppWebView", "open url $url")
        WebBrowserActivity.start(context, title, url, showProgress, titleBarStyle, enableStatusBar, enableCapture, extrasBundle)
    }


    /**
     * Open a url in a browser
     *
     * @param context
     * @param url     The Url to open
     */
    fun openUrlTransparent(context: Context?, url: String) {
        // Example: title bar style 2, status bar enabled, dark mode on.
        openUrlStyled(context, url, 2, true, true)
    }

    /**
     * Open a url in a Browser
     *
     * @param context
     * @param url     The Url to open
     */
    fun openUrlDefault(context: Context?, url: String) {
        // Example: title bar style 0, status bar disabled, dark mode on.
        openUrlStyled(context, url, 0, false, true)
    }


    /**
     * Always returns true, so every request that reaches this interceptor is treated as handled.
     * MODE_BROWSER goes to LinkOpener.openSafely, and MODE_WEB_DIALOG from an Activity goes to
     * AppUtil.openWebPage with the query. A web dialog from a non-Activity context, or any other
     * mode, opens the URL in the in-app browser with default styling.
     */
    object UrlActionHandler : ActionRouter.Interceptor2 {
        override fun intercept(context: Context, type: Int, request: RequestBuilder): Boolean {
            when (type) {
                OpenMode.MODE_BROWSER -> {
                    LinkOpener.openSafely(context, request.url)
                }
                OpenMode.MODE_WEB_DIALOG -> {
                    // AppUtil.openWebPage takes an Activity, so other contexts fall back to
                    // openUrlDefault and the query is not passed.
                    if (context is Activity) {
                        AppUtil.openWebPage(context, request.url, request.query)
                    } else {
                        openUrlDefault(context, request.url)
                    }
                }
                else -> {
                    openUrlDefault(context, request.url)
                }
            }
            return true
        }
    }


    class BridgeCallback : WebConfig.WebConfigProvider {

        /**
         * Both bridge factories, this one and createBridge, return a WebJsApi around the given
         * view.
         */
        override fun createDWebViewBridge(activity: Activity, dWebView: DWebView): JsBridgeHandler<*> {
            return WebJsApi(activity, dWebView)
        }

        override fun <T> convertValue(host: T): ValueHolder<*> {
            return GameWebJsApi()
        }

        override fun isEnabled(): Boolean {
            return false
        }

        /**
         * A set keeps each host once and keeps insertion order. The portal URL comes first,
         * followed by the whitelist. If the whitelist also holds the portal URL, it still appears
         * once.
         */
        override fun getAllowedHosts(): List<String>? {
            val hosts = mutableSetOf<String>()
            hosts.add("http://portal.example")
            hosts.addAll(JsApiWhitelist.allowedHosts)
            return hosts.toList()
        }

         override fun createBridge(activity: Activity,webView: DSBridgeLike): JsBridgeHandler<*>  {
            return WebJsApi(activity, webView)
        }

        /**
         * Returns the URL unchanged and only logs it.
         */
        override fun rewriteUrl(currentUrl: String): String {
            Logger.debug("AppWebView", "getCurrentUrl: $currentUrl")
            return currentUrl
        }


        /**
         * Only logs the target URL when the page is not visible.
         */
        override fun openPage(activity: Activity?, currentUrl: String?, url: String?, visible: Boolean) {
            if (!visible) {
                Logger.debug(url)
            }
        }

        override fun applySettings(settings: WebSettings) {
            val ua = settings.userAgentString
            // Example: "... Version/4.0 Chrome/..." becomes "...  Chrome/...", leaving a doubled
            // space, before appendUserAgent runs.
            settings.userAgentString = sanitizeUserAgent(ua.replace("Version/4.0", ""))
        }


    }
    /**
     * Handle Result
     */
    object ResultCallback: WebConfig.ActivityResultListener{
        override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
            // The share request code goes to ShareManager with all arguments. Any other code goes
            // to the payment manager, which does not receive resultCode.
            if (requestCode == ShareConstants.REQUEST_SHARE) {
                ShareManager.getInstance().onActivityResult(activity, requestCode, resultCode, data)
            } else {
                PaymentManager.onActivityResult(requestCode, data)
            }
        }
    }

}
