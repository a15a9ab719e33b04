/*
 * Keeps the current game-center tab list and whether its icons are ready, filling it first from
 * the on-disk cache and then falling back to the network. init starts CacheLoadRunnable on a
 * worker thread. A non-empty cache is copied into tabs on the main thread, with isReady set to
 * whether every icon file already exists; an empty cache triggers fetchTabs instead. Network
 * results arrive through TabsLoadCallback, which replaces the list and notifies
 * TabChangeListeners, whereas the cache path updates the list without notifying anyone.
 * loadDefaultConfig parses a default config file separately and never touches tabs.
 */
package app.bottomtab

import app.network2.RequestHelper.ResultCallback
import app.storage2.FileUtils
import app.threadpool.ThreadPools
import org.json.JSONObject

/**
 * The tab list and listeners live in plain lists with no locking, so they are written on the main
 * thread only; the cache load hands its list over there.
 */
object GameCenterTabManager {
    const val TAG = "GameCenterTabManager"
    private val tabs = arrayListOf<HomePageInfo>()
    private val listeners = arrayListOf<TabChangeListener>()

    private var isReady = false
    private var isLoading = false

    fun init() {
        loadCachedTabs()
    }

    /**
     * Exposes the backing list itself, not a copy, so a later clear and addAll are visible through
     * a reference taken earlier.
     */
    val tabList: List<HomePageInfo> get() = tabs
    fun isReady(): Boolean = isReady

    fun addListener(listener: TabChangeListener) {listeners.add(listener)}

    fun removeListener(listener: TabChangeListener) {listeners.remove(listener)}

    private fun loadCachedTabs() {
        ThreadPools.execute2(CacheLoadRunnable)
    }

    /**
     * Icon URLs go into a set because a tab's normal and selected icons may share a URL. One
     * missing file makes the result false, and an empty list yields true.
     */
    private fun allIconsCached(data: List<HomePageInfo>): Boolean {
        //获取图标key集合
        val keys = HashSet<String>()
        for (nav in data) {
            keys.add(nav.normalIconUrl)
            keys.add(nav.selectedIconUrl)
        }
        for (key in keys) {
            if (BottomTabFileManager.getImageFile(key) == null) {
                return false
            }
        }

        return true
    }

    fun fetchTabs() {
        // A second call while a request is outstanding is ignored; only TabsLoadCallback clears
        // the flag.
        if (isLoading) return
        isLoading = true
        val fetcher = GameCenterTabConfigFetcher()
        fetcher.fetchNavs(TabsLoadCallback())
    }
    class TabsLoadCallback : ResultCallback<List<HomePageInfo>> {
        override fun onSuccess(data: List<HomePageInfo>?) {
            isLoading = false
            // A null success result clears isLoading but keeps the old tabs and notifies no one.
            if (data != null) {
                tabs.clear()
                tabs.addAll(data)
                // Network tabs count as ready at once because the fetcher reports success only
                // after the icon prefetch succeeded.
                isReady = true
                notifyListeners(data)
            }
        }

        override fun onFail(error: String?) {
            isLoading = false
            // Listeners get null to signal failure, and the existing tab list is left as it was.
            notifyListeners(null)
        }
    }

    // ======= 通知监听器 =======
    fun notifyListeners(data: List<HomePageInfo>?) {
        // Listeners must not add or remove themselves inside onTabsChanged, since the ArrayList
        // iterator would then throw ConcurrentModificationException.
        listeners.forEach { listener ->
            listener.onTabsChanged(data)
        }
    }

    object CacheLoadRunnable : Runnable {
        override fun run() {
            // Reading the file and checking the icons run here on the worker thread; only the list
            // swap is posted to the main thread.
            val cachedTabs = BottomTabFileManager.loadNavs()
            if (cachedTabs != null && !cachedTabs.isEmpty()) {
                val iconsReady = allIconsCached(cachedTabs)
                ThreadPools.runOnMainThread(Runnable {
                    tabs.clear()
                    tabs.addAll(cachedTabs)
                    isReady = iconsReady
                })
            } else {
                // A missing or empty cache falls through to a network fetch, started from this
                // worker thread.
                fetchTabs()
            }
        }
    }

    class DefaultConfigLoader(
        val callback: (List<HomePageInfo>?) -> Unit,
    ) : Runnable {
        override fun run() {
            // Any exception from reading or parsing, including malformed JSON, is turned into a
            // null result.
            val content = FileUtils.readTextFile("default_game_tab_nav_config.json")
            try {
                val json = JSONObject(content)
                val jsonArray = json.optJSONArray("navs")
                val navs: List<HomePageInfo> = HomePageInfo.parseList(jsonArray)
                // Both the parsed list and the null result are delivered on the main thread.
                ThreadPools.runOnMainThread(Runnable {
                    callback.invoke(navs)
                })
            } catch (e: Exception) {
                ThreadPools.runOnMainThread(Runnable {
                    callback.invoke(null)
                })
            }
        }
    }

    fun downloadIcons(listener: BottomTabImageDownloader.ImageDownloadListener) {
        // Prefetches icons for the current tabs. The caller decides whether to mark them ready
        // through setAllIconsReady.
        BottomTabImageDownloader.prefetchIcons(tabs, listener)
    }

    fun setAllIconsReady(isAllTabIconReady: Boolean) {
        isReady = isAllTabIconReady
    }

    fun interface TabChangeListener {
        fun onTabsChanged(data: List<HomePageInfo>?)
    }

    fun loadDefaultConfig(callback: (List<HomePageInfo>?) -> Unit) {
        ThreadPools.execute2(DefaultConfigLoader(callback))
    }
}
