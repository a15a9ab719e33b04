package app.bootstrap

import android.app.Application
import app.environment.AppEnvironment
import app.game.jsbridge.WebLauncher
import app.info.AppInfo
import app.network.AppNetwork

object AppInitializer {
    var isInitialized: Boolean = false

    /**
     * Guarded by isInitialized so the launch count rises once per process, not once per call.
     */
    fun initialize(context: Application) {
        if (!isInitialized) {
            AppEnvironment.init(context)
            AppNetwork.init(context)
            WebLauncher.initWebModule()
            // Runs after AppEnvironment.init, which the launch-count read depends on.
            AppEnvironment.setLaunchCount(AppEnvironment.getLaunchCount() + 1)
            AppEnvironment.setAppVersion(AppInfo.getVersion())
            isInitialized = true
        }
    }
}
