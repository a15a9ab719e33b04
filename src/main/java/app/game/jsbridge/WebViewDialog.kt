/*
 * Shows a web page in a frameless, cancelable dialog fragment stretched to the full screen, with a
 * JavaScript bridge object registered on a DWebView. Callers go through showDialog, which closes
 * any dialog already held under DIALOG_TAG and builds a new one. The URL and extra JSON travel in
 * the arguments Bundle, while jsApi and callback are set directly on the instance. onCreate reads
 * the URL, onCreateView inflates the layout and runs setupWebView, and onViewCreated sizes the
 * content to the screen. Page finish, full progress and main-frame errors all call the optional
 * FinishCallback, so it can run more than once for one page.
 */
package app.game.jsbridge

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.net.http.SslError
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.log.Logger2
import app.sdk.Res
import app.sysutil.ScreenUtils
import app.webview.ValueHolder
import app.webview.WebConfig
import app.dradetro.dialog.SafeDialogFragment
import wendu.dsbridge.DWebView

/**
 * WebView Dialog 全屏展示
 */
class WebViewDialog : SafeDialogFragment(){

    companion object Launcher {

        const val LOG_TAG = "TPWebViewDialog"

        const val DIALOG_TAG = "TPWebViewDialog"

        const val ARG_URL = "url"

        const val ARG_EXTRA_DATA = "h5_extra_data"

        /**
         * Packs both values into the arguments Bundle so they are kept when the fragment is
         * recreated; jsonParams may be null, and then getExtraData returns null.
         */
        fun newInstance(url: String, jsonParams: String? = null): WebViewDialog {
            val arg = Bundle().apply {
                putString(ARG_URL, url)
                putString(ARG_EXTRA_DATA, jsonParams)
            }
            return WebViewDialog().apply {
                arguments = arg
            }
        }

        /**
         * Does nothing for a null activity or when no fragment is found under DIALOG_TAG;
         * dismissAllowingStateLoss lets this run even after the activity has saved its state.
         */
        @JvmStatic
        fun dismissDialog(activity: FragmentActivity?) {
            if (activity == null) {
                return
            }
            val dialog =
                activity.supportFragmentManager.findFragmentByTag(DIALOG_TAG) as? DialogFragment
            if (dialog != null) {
                dialog.dismissAllowingStateLoss()
            }
        }

        @JvmStatic
        fun showDialog(
            activity: FragmentActivity?,
            url: String,
            h5ExtraData: String?,
            jsApi: ValueHolder<WebViewDialog>?
        ) {
            if (activity == null) {
                return
            }
            val fragmentManager = activity.supportFragmentManager
            // Any dialog already under the same tag is dismissed first, so each call replaces the
            // one shown before.
            val dialog = fragmentManager.findFragmentByTag(DIALOG_TAG) as DialogFragment?
            dialog?.dismissAllowingStateLoss()
            val newDialog = newInstance(url, h5ExtraData).apply {
                // jsApi is not stored in the arguments, so it has to be assigned here, before the
                // view is created and setupWebView registers it.
                this.jsApi = jsApi
            }
            newDialog.show(fragmentManager, DIALOG_TAG)
        }
    }

    private var pageUrl: String? = null

    /**
     * Bridge object exposed to page JavaScript; when it is null, setupWebView asks WebConfig for
     * one instead.
     */
    var jsApi: ValueHolder<WebViewDialog>? = null

    /**
     * Must be assigned before onCreateView, because setupWebView hands its value at that moment to
     * ProgressClient.
     */
    var callback: FinishCallback? = null

    init {
        setStyle(DialogFragment.STYLE_NO_FRAME, Res.StyleIds.webViewDialog)
        setCancelable(true)
    }

    private fun setupWebView(rootView: View) {
        val webView = rootView.findViewById<DWebView>(Res.ViewIds.webView)!!
        // Makes both the WebView and its background transparent, so the page draws over the dialog
        // layout behind it.
        webView.setBackgroundColor(0)
        @Suppress("DEPRECATION")
        webView.background.alpha = 0
        val settings = webView.settings
        settings.domStorageEnabled = true
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = false
        settings.allowFileAccess = false
        settings.setSupportZoom(false)
        settings.builtInZoomControls = false
        settings.useWideViewPort = true
        settings.setSupportMultipleWindows(false)
        settings.setAppCacheEnabled(false)

        // Keeps the platform user agent and lets WebBrowserLauncher extend it, so the page
        // receives the platform agent plus the appended part.
        val oldAgent = settings.userAgentString
        val newAgent = WebBrowserLauncher.appendUserAgent(oldAgent)
        settings.userAgentString = newAgent

        jsApi?.let {
            // host points the bridge back at this dialog so its JavaScript methods can reach it;
            // the null namespace registers those methods without a prefix.
            it.host = this
            webView.addJavascriptObject(it, null)
        }

        // When WebConfig's conversion yields null, no bridge object is registered at all.
        if (jsApi == null) {
            @Suppress("UNCHECKED_CAST")
            (WebConfig.getInstance().convertValue(this) as ValueHolder<WebViewDialog>?)?.let {
                it.host = this
                webView.addJavascriptObject(it, null)
            }
        }

        webView.webViewClient = object : WebViewClient() {

            // Redirects are followed; every other navigation is cancelled by returning true, so
            // the WebView never leaves its page.
            override fun shouldOverrideUrlLoading(webView: WebView?, request: WebResourceRequest?): Boolean {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && request?.isRedirect == true) {
                    return false
                }
                return true
            }

            override fun onPageFinished(webView: WebView?, url: String?) {
                Logger2.debug(DIALOG_TAG, "onPageFinished: $url")
                // Reveals the WebView, notifies the callback and removes the loading view;
                // together with ProgressClient at 100, onFinished can fire twice for one load.
                webView?.visibility = View.VISIBLE
                callback?.onFinished()
                hideLoading()
            }

            @SuppressLint("NewApi")
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                var msg = "onReceivedError: $pageUrl"
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    msg += "; error:${error?.errorCode} ${error?.description}"
                }
                Logger2.debug(DIALOG_TAG, msg)
                // Below Lollipop the request is not inspected and the dialog stays open; otherwise
                // only a failed main-frame load closes it, while errors for images, scripts and
                // other subresources are only logged.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return
                }
                if (request == null || !request.isForMainFrame) {
                    return
                }
                callback?.onFinished()
                dismissAllowingStateLoss()
            }

            /**
             * 证书校验失败时取消加载
             */
            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                handler?.cancel()
            }
        }

        // ProgressClient keeps the callback value held now; a later assignment reaches the
        // WebViewClient above, which reads the field on each event, but not this client.
        webView.webChromeClient = ProgressClient(callback)

        // A missing URL argument makes this load the empty string.
        webView.loadUrl(pageUrl ?: "")
    }

    /**
     * Does nothing when the view is already gone or the layout has no loading view.
     */
    fun hideLoading() {
        view?.findViewById<View>(Res.ViewIds.loadingView)?.visibility = View.GONE
    }

    fun getExtraData(): String? {
        return arguments?.getString(ARG_EXTRA_DATA)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            pageUrl = it.getString(ARG_URL)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(Res.LayoutIds.webViewDialog, container)
        setupWebView(rootView)
        return rootView
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Forces the content container to the full screen width and height from ScreenUtils; a
        // layout without contentLayout keeps its own size.
        view.findViewById<ViewGroup>(Res.ViewIds.contentLayout)?.let {
            val params = it.layoutParams
            params.width = ScreenUtils.getScreenWidth(activity)
            params.height = ScreenUtils.getScreenHeight(activity)
            it.layoutParams = params
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface FinishCallback {

        fun onFinished()
    }

    /**
     * Reports completion once progress reaches 100, independently of onPageFinished.
     */
    class ProgressClient(private val callback: FinishCallback?) : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            if (newProgress == 100) {
                callback?.onFinished()
            }
        }
    }
}
