/*
 * Holds fixed values for the app: an application name, a remote-log key, the HTTP auth header
 * name, the site address with its cookie domains, and a JS-to-game refresh event name.
 */
package app.util2

object AppConstants {
    /**
     * These three mode values are plain integers 0, 1 and 2, with no further meaning given here.
     */
    const val MODE_NONE = 0
    const val MODE_FIRST = 1
    const val MODE_SECOND = 2

    /**
     * 业务使用的应用名称
     */
    const val APP_NAME = "teenpatti"

    /**
     * 远程log
     */
    const val FEEDBACK_LOG_KEY = "log_feedback"

    /**
     * http 请求头
     */
    const val AUTH_HEADER = "Authorization"

    /**
     * 域名地址
     */
    const val SITE_URL = "http://site.example"

    /**
     * cookie 有效域名
     */
    val DOMAINS = arrayOf(
        ".site.example"
    )

    /**
     * JS调用游戏后，通知更新余额事件
     */
    const val JS_NOTIFY_REFRESH_EVENT = "jsNotifyRefresh"
}
