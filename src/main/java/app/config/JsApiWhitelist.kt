/*
 * Keeps the set of hosts allowed to use the JS interface. The set is loaded from the tp_config
 * endpoint under the global_configure name and mirrored in preferences. The init block restores
 * the saved hosts into whiteHosts. Each config response replaces webConfig with its web_url object
 * and writes the current allowedHosts back to preferences.
 */
package app.config

import android.text.TextUtils
import app.api.ApiPath
import app.context.GlobalContext
import app.sysutil.PrefsHelper
import org.json.JSONObject

/**
 * JS 接口域名白名单
 * */
object JsApiWhitelist : ConfigLoader("") {

    private const val KEY_JS_API_WHITE_HOSTS = "js_api_white_hosts"
    private var webConfig: JSONObject? = null
    private val whiteHosts = HashSet<String>()


    init {
        setConfigName("global_configure")
        setConfigUrl(ApiPath("/game-config/tp_config").toString())
        //从本地缓存中加载
        val saved = configStore.getStringSet(KEY_JS_API_WHITE_HOSTS, null)
        if (saved != null) whiteHosts.addAll(saved)
    }

    private fun saveWhitelist(hosts: Collection<String>) {
        configStore.putStringSet2(KEY_JS_API_WHITE_HOSTS, hosts.toSet())
    }

    private val configStore: PrefsHelper
        get() = PrefsHelper.getInstance(GlobalContext.getApplicationContext())


    /**
     * A parse failure is caught, leaving the previous webConfig, and the whitelist is still saved.
     * Valid JSON without web_url sets webConfig to null. Every path returns false.
     */
    override fun onConfigLoaded(fromCache: Boolean, response: String?): Boolean {
        if (TextUtils.isEmpty(response)) return false
        try {
            val json = JSONObject(response!!)
            webConfig = json.optJSONObject("web_url")
        } catch (_: Exception) {
        }
        //保存白名单列表到缓存中
        saveWhitelist(allowedHosts)
        return false
    }

    val allowedHosts: Set<String>
        /**
         * 白名单域名集合：
         * 1) 默认域名；
         * 2) 本地缓存的域名；
         * 3) 线上配置 web_url 中的域名列表（跳过空值）。
         */
        get() {
            // Each read builds a new set from three sources: a built-in default host, the restored
            // hosts and the js_api_white_hosts array in webConfig. A host found in several sources
            // appears once.
            val hosts = HashSet<String>()
            hosts.add("http://gamehub.example")
            hosts.addAll(whiteHosts)

            if (webConfig != null) {
                val arr = webConfig!!.optJSONArray(KEY_JS_API_WHITE_HOSTS)
                if (arr != null) {
                    for (i in 0..<arr.length()) {
                        val h = arr.optString(i)
                        // Empty entries in the online array are skipped.
                        if (!TextUtils.isEmpty(h)) hosts.add(h)
                    }
                }
            }
            return hosts
        }


    /**
     * 从线上获取加载的值
     *
     * @param key Key
     * @param def 默认值
     * @return Value
     */
    fun getConfigValue(key: String, def: String? = null): String? {
        // A null webConfig, a missing key and an empty value all fall back to def.
        val value = webConfig?.optString(key)
        return if (TextUtils.isEmpty(value)) def else value
    }
}
