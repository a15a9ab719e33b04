package app.network

import app.api.ApiPath
import app.sdk.AppBuildConfig
import one.library.logger.Logger

object ApiEnvironment {

    const val ENV_TEST = 2
    const val ENV_PROD = 3

    /**
     * The init block below sets it from the app's settings.
     */
    private var currentHost = ""

    /**
     * 用于feedback上传文件接口
     */
     var feedbackUploadUrl : Lazy<String>  = lazy(){
        currentHost + "/api/user/v1/feedback/uploadfeedbackfile"
    }


    private fun initEnv() {
        Logger.debug("switchEnv")
        // Either environment's host is the API base URL of the app's settings (app_custom_info.json).
        currentHost = ApiPath.getBaseUrl()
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
