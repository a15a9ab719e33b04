/*
 * Declares two callback contracts: one reports a loaded tab list or a load failure, the other is a
 * lifecycle observer that checks for updates and loads tabs.
 */
package app.gamecenter

import android.content.Context
import androidx.lifecycle.LifecycleObserver
import app.bottomtab.HomePageInfo

class GameCenterCallbacks {
    /**
     * Tab 配置回调
     */
    interface TabConfigCallback {
        fun onTabsLoaded(tabConfigList: List<HomePageInfo>)
        fun onTabsLoadFailed()
    }

    /**
     * 页面生命周期观察者
     */
    interface PageLifecycleObserver : LifecycleObserver {
        fun checkUpdate(context: Context)
        fun loadTabs()
    }
}
