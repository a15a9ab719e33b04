/*
 * Loads the bottom-tab list for GameCenterActivity and hands it over only once. loadTabs registers
 * a single GameCenterTabManager listener and starts a fetch, then also tries the manager's cached
 * list, downloading tab icons first when they are not ready. The listener, the icon download and
 * the cached path all lead into updateBottomTabView, whose tabConfigs guard lets only the first
 * non-empty list reach the view. An empty result or a failed icon download reports
 * onTabsLoadFailed. As an UpgradePresenter subclass it also keeps the update-dialog lifecycle
 * handling.
 */
package com.dallerel.android.center

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import app.log.Logger2
import app.gamecenter.GameCenterCallbacks
import app.bottomtab.BottomTabImageDownloader
import app.bottomtab.GameCenterTabManager
import app.bottomtab.HomePageInfo

class GameCenterPresenter(private val view: GameCenterCallbacks.TabConfigCallback) :
    UpgradePresenter(),
    GameCenterCallbacks.PageLifecycleObserver {

    private val tag = "GameCenterPresenter"
    private var tabConfigListener: GameCenterTabManager.TabChangeListener? = null
    /**
     * Empty until the first list is delivered; once filled, it blocks every later delivery.
     */
    private var tabConfigs = ArrayList<HomePageInfo>()

    private fun loadTabConfig() {
        Logger2.debug(tag, "loadTabConfigDataFromServer()")
        // 1. Listen for updates first
        if (tabConfigListener == null) {
            tabConfigListener = object : GameCenterTabManager.TabChangeListener {
                override fun onTabsChanged(data: List<HomePageInfo>?) {
                    Logger2.debug(
                        tag,
                        "loadTabConfigDataFromServer() onResult()"
                    )
                    // Once tabs are shown, further change notifications are ignored.
                    if (tabConfigs.isNotEmpty()) {
                        return
                    }
                    // A null or empty server result falls back to the default config. If that is
                    // also empty, the view shows the error state.
                    if (data.isNullOrEmpty()) {
                        GameCenterTabManager.loadDefaultConfig { defaultTabs ->
                            if (defaultTabs.isNullOrEmpty()) {
                                view.onTabsLoadFailed()
                            } else {
                                updateBottomTabView(defaultTabs)
                            }
                        }
                    } else {
                        //数据设置成功之后 通知首页更新UI
                        updateBottomTabView(data)
                    }
                }
            }
            GameCenterTabManager.addListener(tabConfigListener!!)
        }

        // 2. Fetch
        GameCenterTabManager.fetchTabs()
    }

    private fun updateBottomTabView(tabConfigList: List<HomePageInfo>) {
        Logger2.debug(tag, "updateBottomTabView()")
        // For example, a first call with 4 tabs stores 4 and notifies the view, and a later call
        // with 5 tabs returns here.
        if (tabConfigs.isNotEmpty()) {
            return
        }
        tabConfigs.addAll(tabConfigList)

        //通知内容页面首次加载数据
        view.onTabsLoaded(tabConfigList)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    override fun onActivityCreate() {
        // Each override calls super, so the base class still registers the update receiver, tracks
        // the foreground state and unregisters on destroy.
        super.onActivityCreate()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onActivityResume() {
        super.onActivityResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onActivityPause() {
        super.onActivityPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onActivityDestroy() {
        super.onActivityDestroy()
        // Removed here because the listener holds this presenter and, through it, the view.
        tabConfigListener?.let {
            GameCenterTabManager.removeListener(it)
        }
    }

    override fun loadTabs() {
        loadTabConfig()

        val tabConfigList = GameCenterTabManager.tabList
        // With no cached list, the listener registered above delivers the result when the fetch
        // reports back.
        if (tabConfigList == null || tabConfigList.isEmpty()) {
            return
        }

        // Cached tabs whose icons are not ready download the icons first; if the icons are ready,
        // the tabs go straight to the view.
        if (!GameCenterTabManager.isReady()) {
            downloadTabIcons(tabConfigList)
        } else {
            updateBottomTabView(tabConfigList)
        }
    }

    private fun downloadTabIcons(tabs: List<HomePageInfo>) {
        Logger2.debug(tag, "downloadTabIconImages()")
        GameCenterTabManager.downloadIcons(object : BottomTabImageDownloader.ImageDownloadListener {
            override fun onResult(isSuccess: Boolean) {
                Logger2.debug(
                    tag,
                    "downloadTabIconImages() onComplete() isSuccess=$isSuccess"
                )
                if (isSuccess) {
                    // Icons are marked ready only on success, so a later loadTabs takes the direct
                    // path.
                    GameCenterTabManager.setAllIconsReady(isSuccess)
                    updateBottomTabView(tabs)
                } else {
                    view.onTabsLoadFailed()
                }
            }
        })
    }
}
