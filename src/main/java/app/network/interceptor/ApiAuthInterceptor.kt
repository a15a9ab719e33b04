/*
 * Adds headers to each request in an OkHttp chain: the app locale as Accept-Language, a Host
 * header when the URL matches a configured host key, and a bearer token for normal users when auth
 * is enabled. The host map is read once, when the interceptor is built.
 */
package app.network.interceptor

import app.auth.XbaseUserManager
import app.prefs.AppEnvironment
import okhttp3.Interceptor
import okhttp3.Response
import one.library.network.OneNetwork
import java.io.IOException

/**
 * This interceptor appends token & language headers when the request is made.
 */
class ApiAuthInterceptor(private var enableApiAuth: Boolean = true) : Interceptor {
    private val hostMap: Map<String, String>? = OneNetwork.getInstance().networkHandler.configHosts()

    /**
     * Returns the value for the first key that appears as a substring of the url, in the map's
     * iteration order. Returns null when the url or map is null or no key matches.
     */
    private fun findHost(url: String?): String? {
        if (url != null && hostMap != null) {
            for (key in hostMap.keys) {
                if (url.contains(key)) {
                    return hostMap[key]
                }
            }
        }
        return null
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        // header replaces any existing Accept-Language value, while the Host and Authorization
        // lines below use addHeader, which appends.
        builder.header(HEADER_ACCEPT_LANGUAGE, AppEnvironment.getAppLocale())
        val url = request.url().toString()
        val host = findHost(url)
        if (!host.isNullOrEmpty()) {
            builder.addHeader(HEADER_HOST, host)
        }
        if (enableApiAuth) {
            val userManager = XbaseUserManager
            if (userManager.isNormalUser && shouldAuthorize(url)) {
                builder.addHeader("Authorization", "Bearer " + userManager.accessToken)
            }
        }
        val response = chain.proceed(builder.build())
        return response
    }

    /**
     * the API implementation filter
     *
     * @param requestUrl url get request
     * @return true need set request header
     */
    private fun shouldAuthorize(requestUrl: String): Boolean {
        return true
    }

    companion object {
        const val TAG = "ApiAuthInterceptor"
        const val HEADER_ACCEPT_LANGUAGE = "Accept-Language"
        const val HEADER_HOST = "Host"
    }
}
