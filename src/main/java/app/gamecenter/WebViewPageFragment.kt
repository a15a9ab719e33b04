/*
 * Shows one URL in a WebView inside a swipe-to-refresh layout as a tab page. newInstance stores
 * the URL and a refresh flag in the arguments. onCreate reads the flag, and onViewCreated reads
 * the URL before setupWebView wires the JS bridge, loads the page and sets up refresh. The WebView
 * is paused and resumed as the base class reports the page hidden or shown, and it is destroyed
 * when the view or the fragment goes away.
 */
package app.gamecenter

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.game.jsbridge.WebJsApi
import app.gamecenter.pager.PageFragment as BaseTabFragment
import app.log.Logger2
import app.coreutils.network.NetworkUtils2
import app.bralanex.ToastUtil2
import com.dallerel.android.R
import com.dallerel.android.core.games.webview.custom.CustomWebView
import com.xl.basic.web.webview.core.WebViewEx

class WebViewPageFragment : BaseTabFragment() {

    private var webView: CustomWebView? = null
    /**
     * Set in onViewCreated and reused by reloadUrl.
     */
    private var url: String? = null
    private var isEnableRefresh = false
    private var swipeRefresh: SwipeRefreshLayout? = null

    companion object {
        const val TAG = "WebViewPageFragment"
        const val EXTRA_KEY_URL = "extra_key_url"
        const val EXTRA_KEY_IS_ENABLE_REFRESH = "extra_key_is_enable_refresh"

        /**
         * Refresh is stored as true only when isEnableRefresh is set and the URL's pull_refresh
         * parameter parses to 1. For example, "?pull_refresh=1" gives true, "?pull_refresh=yes"
         * throws NumberFormatException, which is ignored and gives false, and a missing parameter
         * also gives false.
         */
        fun newInstance(url: String?, isEnableRefresh: Boolean): WebViewPageFragment {
            val fragment = WebViewPageFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_KEY_URL, url)
            var pullRefresh = false
            if (isEnableRefresh) {
                val wrapUrl = Uri.parse(url).getQueryParameter("pull_refresh")
                if (!TextUtils.isEmpty(wrapUrl) && wrapUrl != null) {
                    try {
                        val value = wrapUrl.toInt()
                        pullRefresh = value == 1
                    } catch (ignore: Exception) {
                    }
                }
            }
            bundle.putBoolean(EXTRA_KEY_IS_ENABLE_REFRESH, pullRefresh)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onInvisibleToUser(isFirst: Boolean) {
        Logger2.debug(TAG, "onInvisibleToUser()")
        super.onInvisibleToUser(isFirst)
        webView?.pauseWebView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments: Bundle? = getArguments()
        if (arguments != null) {
            // Missing arguments leave refresh off.
            isEnableRefresh = arguments.getBoolean(EXTRA_KEY_IS_ENABLE_REFRESH)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_game_center_web_view, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        webView?.destroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        webView?.destroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The URL is read here because setupWebView loads it.
        url = getUrlArgument()
        setupWebView(view)
    }

    override fun onVisibleToUser(isFirst: Boolean) {
        super.onVisibleToUser(isFirst)
        Logger2.debug(TAG, "onVisibleToUser()")
        webView?.resumeWebView()
    }

    private fun getUrlArgument(): String? {
        val arguments: Bundle? = getArguments()
        return arguments?.getString(EXTRA_KEY_URL)
    }

    private fun setupWebView(view: View) {
        // With no activity nothing is set up; webView stays null, so the pause, resume and destroy
        // calls do nothing.
        if (getActivity() == null) {
            return
        }
        webView = view.findViewById(R.id.web_view)
        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout)
        // Copied to a local val so the nullable var can be smart-cast.
        val webView = webView
        if (webView != null) {
            val dsBridgeLikeImpl = webView.dsBridge
            // The bridge object is added before loadUrl, so it is registered by the time the page
            // starts loading.
            if (dsBridgeLikeImpl != null) {
                val activity = getActivity() as AppCompatActivity
                dsBridgeLikeImpl.addJavascriptObject(
                    WebJsApi(activity, webView.dsBridge),
                    ""
                )
            }
            webView.loadUrl(url)
            if (isEnableRefresh) {
                // 仅在页面滚动到顶部时允许下拉刷新
                webView.setOnScrollChangedListener(object : WebViewEx.OnScrollChangedListener {
                    override fun onScrollChanged2(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                        val swipeRefreshLayout = swipeRefresh
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setEnabled(scrollY == 0)
                        }
                    }
                })
            }
        }
        val swipeRefreshLayout = swipeRefresh
        if (swipeRefreshLayout != null) {
            if (isEnableRefresh) {
                swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent)
                swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                    override fun onRefresh() {
                        // The spinner stops at once; offline shows a toast, online reloads the
                        // stored URL.
                        swipeRefreshLayout.setRefreshing(false)
                        if (getActivity() != null) {
                            if (!NetworkUtils2.isNetworkAvailable(getActivity())) {
                                ToastUtil2.showDefault(getContext())
                            } else {
                                reloadUrl()
                            }
                        }
                    }
                })
            }
            // Initial state: the layout is disabled entirely when refresh was not requested, so it
            // needs no listener.
            swipeRefreshLayout.setEnabled(isEnableRefresh)
        }
    }

    private fun reloadUrl() {
        // An empty or null URL is not reloaded; otherwise the same URL is loaded again.
        if (!TextUtils.isEmpty(url)) {
            val webView = webView
            webView?.loadUrl(url)
        }
    }
}
