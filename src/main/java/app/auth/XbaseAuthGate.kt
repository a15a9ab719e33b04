package app.auth

import app.auth.login.DefaultLoginManager
import app.auth.login.LoginManager2
import one.library.auth.xbase.XbaseAuth

/**
 * XBase认证服务
 *
 */
object XbaseAuthGate : AuthGate() {
    /** The object as its Java and Kotlin callers name it. */
    @JvmField
    val instance: XbaseAuthGate = this


    /**
     * 注入权限相关服务配置header
     * @param headers 参与注入的参数
     */
    override fun addAuthHeaders(headers: HashMap<String, String>) {
        // Headers are added only for registered users who are not special users; otherwise the map
        // is left unchanged.
        if ( isAccountUser() && !settings.isGoogleUser ) {
            XbaseAuth.getInstance().putXbaseAuthHeaders(headers)
        }
    }

    /**
     * 登录管理
     */
    override val loginManager: LoginManager2
        get() = DefaultLoginManager

    /**
     * 认证管理类
     */
    override val settings: UserManager
        get() = XbaseUserManager.instance

}
