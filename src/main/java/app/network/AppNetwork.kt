/*
 * Sets up the app's HTTP layer once at startup. init installs a Gson parser for AndroidNetworking,
 * sets the user agent and hands OneNetwork a NetworkHandler. The handler holds the hooks that
 * OneNetwork calls back into: it routes library logs to Logger, maps named error kinds to
 * localized strings, signs text through SignatureHelper, adds ApiAuthInterceptor to client
 * builders and supplies fixed field values.
 */
package app.network

import android.app.Application
import android.util.Log
import app.sdk.AppBuildConfig
import app.network.interceptor.ApiAuthInterceptor
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.gsonparserfactory.GsonParserFactory
import com.google.gson.GsonBuilder
import com.dallerel.android.R
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import one.library.framework.ApplicationManager
import one.library.logger.Logger
import one.library.network.OneNetwork
import one.library.network.OneNetworkDefaultHandler
import one.library.network.util.OneNetworkField
import one.library.network.util.UserAgentUtil
import sdk.security.sign.util.SignatureHelper

/**
 * 网络初始化
 */
object AppNetwork {

    var tag : String = this.javaClass.simpleName

    /**
     * Call this before any request goes through AndroidNetworking or OneNetwork, because both the
     * parser and the handler are registered here. disableHtmlEscaping makes Gson write characters
     * such as < and = as they are, not as unicode escapes.
     */
    fun init(application: Application) {
        AndroidNetworking.setParserFactory(
            GsonParserFactory(
                GsonBuilder().disableHtmlEscaping()
                    .create()
            )
        )

        UserAgentUtil.setUserAgent("Teenpatti/4.3.0")
        OneNetwork.initialize(application, null, NetworkHandler())
    }


    class NetworkHandler : OneNetworkDefaultHandler() {
        override fun printLog(
            logTag: String?,
            logLevel: Int,
            logContent: String?,
            throwable: Exception?
        ): Boolean {
            // Stays true for the five levels from VERBOSE to ERROR. Any other level, such as
            // Log.ASSERT, is not logged and the method returns false. Only WARN and ERROR pass the
            // exception on to Logger.
            var printFlag = true
            when (logLevel) {
                Log.VERBOSE -> Logger.verbose(logTag, logContent)
                Log.DEBUG -> {
                    Logger.debug(logTag, logContent)
                }
                Log.INFO -> {
                    Logger.info(logTag, logContent)
                }
                Log.WARN -> {
                    Logger.warn(logTag, throwable, logContent)
                }
                Log.ERROR -> Logger.error(logTag, throwable, logContent)
                else -> printFlag = false
            }
            return printFlag
        }

        /**
         * Dev mode follows the debug build flag.
         */
        override fun isDev(): Boolean {
            return AppBuildConfig.IS_DEBUG
        }

        /**
         * 配置接口host列表
         */
        override fun configHosts(): HashMap<String?, String?>? = null

        /**
         * The four known error kinds resolve to string resources. Any other value, null included,
         * is handled by the base class.
         */
        override fun getAnErrorTips(anErrorInfo: String?): String? {
            when (anErrorInfo) {
                "parseError" -> return ApplicationManager.getString(R.string.parse_error)
                "responseFromServerError" -> return ApplicationManager.getString(R.string.server_error)
                "connectionError" -> return ApplicationManager.getString(R.string.net_error)
                "requestCancelledError" -> return ApplicationManager.getString(R.string.request_cancelled_error)
            }
            return super.getAnErrorTips(anErrorInfo)
        }

        /**
         * Signing is left entirely to SignatureHelper.
         */
        override fun apiSignHash(sourceString: String?): String? =
            SignatureHelper.signHash(sourceString)

        override fun onPreInterceptor(
            builder: OkHttpClient.Builder,
            apiType: Int,
            apiTag: String?,
            apiRequest: Any?
        ) {
            // The interceptor is added whatever the apiType, apiTag or request.
            builder.addInterceptor(ApiAuthInterceptor())
        }


        override fun onAfterInterceptor(
            builder: OkHttpClient.Builder,
            apiType: Int,
            apiTag: String?,
            apiRequest: Any?
        ) {
        }
        /**
         * LOG_TAG gives "ApiLog" and COOKIE_ORIGIN gives "1". The signing and cookie keys listed
         * here give an empty string, and any other key falls back to the base class.
         */
        override fun getFieldString(key: OneNetworkField?): String? {
            return when (key) {
                OneNetworkField.LOG_TAG -> "ApiLog"
                OneNetworkField.SIGN_ID, OneNetworkField.SIGN_FIELD ,OneNetworkField.COOKIES,
                OneNetworkField.COOKIE_USERID,
                OneNetworkField.COOKIE_SESSIONID,
                OneNetworkField.COOKIE_APPID-> ""
                OneNetworkField.COOKIE_ORIGIN -> "1"
                else -> super.getFieldString(key)
            }
        }

        override fun onApiResult(
            apiType: Int,
            apiTag: String?,
            costTime: Long,
            responseData: String?,
            request: Request?,
            response: Response?
        ) {
        }
    }
}
