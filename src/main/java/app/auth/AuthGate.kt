package app.auth

import app.auth.login.LoginManager2
import com.dallerel.android.xlbasic.XLAuthClientManager

/**
 * 认证及信息处理者
 *
 */
abstract class AuthGate {
    /**
     * 登录管理
     */
    abstract val loginManager: LoginManager2

    /**
     * 认证管理类
     */
    abstract val settings: UserManager

    /**
     * Runs the task on the XL auth client rather than on the caller's thread.
     */
    fun postTask(task: Runnable) {
        XLAuthClientManager.getInstance().postTask(task)
    }

    /**
     * 注入权限相关服务配置header
     *
     * @param headers 参与注入的参数
     */
    abstract fun addAuthHeaders(headers: HashMap<String, String>)

    /**
     * 获取认证 权限列表
     */
    fun getPermissions(): List<String> = settings.authHeaders

    /**
     * 获取认证用配置
     */
    val config: UserInfo
        get() = settings.userInfo

    /**
     * 认证配置中的 userId
     */
    fun getSessionTimeout(): Long = config.userId

    fun getUserId(): Long = getSessionTimeout()


    /**
     * Depends only on the user manager; isEnabledAndLoggedIn also needs the XL client to be logged
     * in.
     */
    val isEnabled: Boolean
        get() = settings.isLoggedIn

    /**
     * isEnabled() 且 XL认证客户端已登录
     */
    fun isEnabledAndLoggedIn():Boolean =
        settings.isLoggedIn && XLAuthClientManager.getInstance().isLoggedIn()

    val isEnabledAndLoggedIn: Boolean
        @JvmName("enabledAndLoggedIn") get() = isEnabledAndLoggedIn()

    /**
     * isAccountLoggedIn combines this with the XL client's login state, and LoginNavigator treats a
     * true result as already logged in.
     */
    fun isAccountUser(): Boolean = settings.isRegistered

    val isAccountUser: Boolean
        @JvmName("accountUser") get() = isAccountUser()

    /**
     * isAccountUser() 且 XL认证客户端已登录
     */
    fun isAccountLoggedIn() = isAccountUser() && isLoggedIn

    /**
     * XL认证客户端是否已登录
     */
    val isLoggedIn: Boolean
        get() = XLAuthClientManager.getInstance().isLoggedIn()

    fun isGuest() = settings.isGuest

    /**
     * 刷新认证
     */
    /**
     * Drops the login callbacks and listeners still waiting on the login manager.
     */
    fun release() {
        loginManager.release()
    }

    fun refreshSession() {
        XLAuthClientManager.getInstance().refreshSession()
    }

}
