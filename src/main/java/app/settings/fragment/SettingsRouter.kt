/*
 * Registers deep-link routes for settings screens. When the object is first used, its init block
 * adds the schemes from DeepLinkRoutes and maps four paths to activities, all under the single
 * DeepLinkRoutes host.
 */
package app.settings.fragment

import android.app.Activity
import app.deeplink.DeepLinkRouter
import app.deeplink.DeepLinkRoutes
import com.dallerel.android.center.settings.AboutActivity
import com.dallerel.android.center.settings.GameSettingsActivity
import com.dallerel.android.center.settings.MeActivity
import com.dallerel.android.center.settings.UserInfoActivity

/**
 * 应用内 settings 相关页面的路由配置。
 * 将路径映射到本地 Activity。
 */
object SettingsRouter : DeepLinkRouter() {

    init {
        schemes.addAll(DeepLinkRoutes.getSchemes2())

        registerRoute("/settings/me", MeActivity::class.java)
        registerRoute("/settings/about", AboutActivity::class.java)
        registerRoute("/settings/game", GameSettingsActivity::class.java)
        registerRoute("/settings/myaccount", UserInfoActivity::class.java)
    }

    /** 快捷注册路由到指定 Activity。 */
    fun registerRoute(path: String, activity: Class<out Activity>) {
        // Every route registered through here shares DeepLinkRoutes.host.
        addRoute(path, activity, DeepLinkRoutes.host)
    }
}
