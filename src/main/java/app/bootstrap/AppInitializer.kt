/*
 * Runs one-time app startup: storage, networking and web module setup, then raises the stored
 * launch count by one and records the current version code. The isInitialized flag makes repeated
 * calls do nothing.
 */
package app.bootstrap

import android.app.Application
import app.prefs.AppEnvironment
import app.game.jsbridge.WebLauncher
import app.appinfo.AppInfo
import app.network.AppNetwork

object AppInitializer {
    var isInitialized: Boolean = false

    fun initialize(context: Application) {
        if (!isInitialized) {
            AppEnvironment.initMmkv(context)
            AppNetwork.init(context)
            WebLauncher.initWebModule()
            // Runs after AppEnvironment.initMmkv, which the launch-count read depends on.
            AppEnvironment.setLaunchTimes(AppEnvironment.getLaunchTimes() + 1)
            AppEnvironment.setVersionCode(AppInfo.getVersionCode())
            isInitialized = true
        }
    }
}
