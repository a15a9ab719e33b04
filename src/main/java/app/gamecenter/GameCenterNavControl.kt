/*
 * Drives a bottom navigation bar together with a ViewPager of WebView pages. bindTabs splits the
 * tabs into page tabs, which become pager fragments, and link tabs, which open a URL when tapped.
 * tabList holds bar indexes and webViewTabList holds pager positions. Bar taps move the pager, and
 * pager swipes move the bar back through findTabIndex. Call attachBottomNavLayout before bindTabs,
 * and bindTabs before any other public method, because both fields are lateinit.
 */
package app.gamecenter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import app.bottomtab.BottomNavItemView
import app.bottomtab.HomePageInfo
import app.gamecenter.pager.FragmentFactory as TabFactory
import app.gamecenter.pager.TabInfo
import app.gamecenter.pager.TabPagerAdapter
import app.navigation.LinkOpener
import app.navigation.OpenMode
import app.product.impl.ChannelConfig
import app.threadpool.ThreadPools
import com.dallerel.android.center.bottomnav.BottomNavLayout
import com.xl.basic.xlui.view.ViewPagerEx
import org.cocos2dx.javascript.AppApplication

class GameCenterNavControl {

    companion object {
        const val TAG = "GameCenterNavControl"
    }

    private lateinit var bottomNavLayout: BottomNavLayout
    private lateinit var viewPager: ViewPagerEx
    private lateinit var pagerAdapter: TabPagerAdapter

    /**
     * Set when a link tab is tapped; flushPendingSwitch consumes it and moves the selection back
     * to the first page tab.
     */
    private var pendingTabSwitch = false

    /** 完整 Tab 列表 */
    private val tabList = mutableListOf<HomePageInfo>()

    /** WebView 类型 Tab 列表（用于 ViewPager） */
    private val webViewTabList = mutableListOf<HomePageInfo>()

    /** Overlay 类型 Tab 列表（直接打开 URL） */
    private val overlayTabList = mutableListOf<HomePageInfo>()

    // ======================== Public API ========================

    fun bindTabs(fm: FragmentManager?, viewPager: ViewPagerEx, navList: List<HomePageInfo>) {
        tabList.clear()
        tabList.addAll(navList)

        bottomNavLayout.setTabs(navList)

        // Runs on every bar tap: the selection comes first, then the delayed link for TYPE_LINK
        // tabs, then a click report for any tab.
        bottomNavLayout.setOnTabSelectedListener(object : BottomNavLayout.OnTabSelectedListener {
            override fun onTabSelected(index: Int, itemView: BottomNavItemView, tab: HomePageInfo) {
                selectTabAt(index, tab)
                // 类型 3 的 Tab 延迟打开其链接
                if (tab.type == HomePageInfo.TYPE_LINK) {
                    pendingTabSwitch = true
                    // The link opens 400 ms later through the application context rather than the
                    // activity.
                    ThreadPools.postDelayed({
                        LinkOpener.openLinkWithRef(
                            AppApplication.getInstance(),
                            tab.url,
                            OpenMode.MODE_WEB_PAGE,
                            "bottomtab_click"
                        )
                    }, 400L)
                }
                GameCenterStat.reportBottomTabClick(tab.navId, tab.type)
            }
        })

        // 初始化 ViewPager 和 Adapter
        pagerAdapter = TabPagerAdapter(fm, TAG)
        buildTabs(navList)
        this.viewPager = viewPager
        viewPager.adapter = pagerAdapter
        // With the limit equal to the page count, every WebView page stays created while the user
        // switches tabs.
        viewPager.offscreenPageLimit = webViewTabList.size
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Pager positions index webViewTabList, so they are mapped back to bar indexes;
                // with tabs [A page, L link, B page], position 1 is B and selects bar index 2.
                bottomNavLayout.selectTab(findTabIndex(webViewTabList[position]))
            }
        })

        bottomNavLayout.selectTab(0, false)
        viewPager.setCurrentItem(0, false)
    }

    /** 获取当前显示的 Fragment */
    fun getCurrentFragment(): Fragment? {
        return pagerAdapter.getItem(viewPager.getCurrentItem())
    }

    /** 处理返回键：不在首页时回到首页，返回 true 表示已消费事件 */
    fun handleBackPress(): Boolean {
        // Position 0 is the first page tab's page, which is not bar index 0 when a link tab comes
        // first.
        if (isFirstPage()) return false
        selectCurrentTab()
        return true
    }

    /** 处理延迟的 Tab 切换 */
    fun flushPendingSwitch() {
        if (pendingTabSwitch) {
            selectCurrentTab()
            pendingTabSwitch = false
        }
    }

    /** 设置底部导航栏 */
    fun attachBottomNavLayout(bottomNavLayout: BottomNavLayout) {
        this.bottomNavLayout = bottomNavLayout
    }

    // ======================== Private Helpers ========================

    /** 构建 ViewPager Adapter */
    private fun buildTabs(tabs: List<HomePageInfo>?) {
        // A null list leaves both split lists and the adapter unchanged; otherwise the lists are
        // rebuilt in config order and each page tab is appended to the adapter.
        if (tabs == null) return
        overlayTabList.clear()
        webViewTabList.clear()
        for (tab in tabs) {
            if (tab.type == HomePageInfo.TYPE_LINK) {
                overlayTabList.add(tab)
            } else {
                webViewTabList.add(tab)
            }
        }
        val factory = TabFragmentFactory()
        for (tab in webViewTabList) {
            val tabInfo = TabInfo(
                tab.navId,
                tab.getTitle(ChannelConfig.getInstance().getPackageId())
            )
            tabInfo.setTabConfig(tab)
            tabInfo.withPageFactory(factory)
            pagerAdapter.addLast(tabInfo)
        }
    }

    /** 在 tabList 中查找指定 Tab 的索引 */
    private fun findTabIndex(tab: HomePageInfo): Int {
        for (i in tabList.indices) {
            if (tabList[i].navId == tab.navId) return i
        }
        // Falls back to 0 when no tab has a matching navId.
        return 0
    }

    /** 判断当前是否在首页（第一个 Tab） */
    private fun isFirstPage(): Boolean {
        return viewPager.getCurrentItem() == 0
    }

    /** 通知 BottomNavLayout 选中指定 Tab */
    private fun selectTabAt(index: Int, tab: HomePageInfo) {
        // Only page tabs move the pager, using their own pageIndex; the bar is told the index
        // either way.
        if (tab.isPageTab) {
            viewPager.setCurrentItem(tab.pageIndex, false)
        }
        bottomNavLayout.selectTab(index, tab.isPageTab)
    }

    /** 选中第一个页面类型的 Tab（Resume/返回键时调用） */
    private fun selectCurrentTab() {
        for (i in tabList.indices) {
            if (tabList[i].isPageTab) {
                selectTabAt(i, tabList[i])
                return
            }
        }
    }

    // ======================== Inner Class ========================

    /** Tab Fragment 工厂：根据 HomePageInfo 创建 WebViewPageFragment */
    class TabFragmentFactory : TabFactory {
        override fun createFragment(position: Int, tab: TabInfo): Fragment? {
            val info = tab.tabConfig
            // TYPE_TAB only permits pull-to-refresh; the page turns it on only if its URL also
            // asks for it.
            return WebViewPageFragment.newInstance(info.url, info.type == HomePageInfo.TYPE_TAB)
        }
    }
}
