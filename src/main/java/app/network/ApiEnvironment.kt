package app.network

import app.sdk.AppBuildConfig
import one.library.logger.Logger

object ApiEnvironment {

    private const val TEST_HOST = "http://test-api.cardgame.example"

    private const val PROD_HOST = "https://api.cardgame.example"

    const val ENV_TEST = 2
    const val ENV_PROD = 3

    /**
     * Starts at PROD_HOST. The init block below overwrites it from the build flag.
     */
    private var currentHost = PROD_HOST

    /**
     * 用于feedback上传文件接口
     */
     var baseUrlLazy : Lazy<String>  = lazy(){
        currentHost + "/api/user/v1/feedback/uploadfeedbackfile"
    }


    private fun initEnv() {
        Logger.debug("switchEnv")
        currentHost = if (getEnvType() == ENV_TEST) TEST_HOST else PROD_HOST
    }

    /**
     *  2:test; 3:pro;
     */
    fun getEnvType(): Int {
        return if (AppBuildConfig.IS_DEBUG) ENV_TEST else ENV_PROD
    }

    /**
     * This runs after the property initializers, before any lazy read, so the cached URL sees the
     * final host.
     */
    init {
        initEnv()
    }

}
