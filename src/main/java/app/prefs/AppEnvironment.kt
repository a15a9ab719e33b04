/*
 * Keeps app-wide settings that are not tied to a user login in one MMKV instance: environment
 * number, locale, launch count, stored version code, update red dot, and the sound and vibration
 * switches. Every accessor goes through mmkv(), which creates the store from GlobalContext on
 * first use unless initMmkv already ran with a given context. Getters fall back to a fixed default
 * when a key was never written.
 */
package app.prefs

import android.content.Context
import com.tencent.mmkv.MMKV
import app.context.GlobalContext
import app.storage.MmkvFactory
import app.storage.MmkvHolder

/**
 * @brief 配置系统相关设置(非用户登陆信息)
 */
object AppEnvironment : MmkvHolder {

    private const val KEY_APP_LOCALE = "app_locale"

    const val KEY_LAUNCH_TIMES = "launch_times"

    const val KEY_VERSION_CODE = "version_code"

    const val KEY_APP_ENV = "app_env"

    const val KEY_UPDATE_RED_DOT = "pref_update_version_red_dot"

    const val KEY_SETTING_SOUND = "setting_sound"

    const val KEY_SETTING_VIBRATE = "setting_vibrate"

    private var mmkv: MMKV? = null

    /**
     * Initializes lazily on the first call; after that the same instance is returned until
     * initMmkv runs again and replaces it.
     */
    override fun mmkv(): MMKV {
        if (mmkv == null) {
            initMmkv(GlobalContext.getContext())
        }
        return mmkv!!
    }

    fun getAppEnv(): Int {
        // Returns 0 when no environment was ever stored.
        return mmkv().decodeInt(KEY_APP_ENV, 0)
    }

    fun setAppEnv(env: Int) {
        mmkv().encode(KEY_APP_ENV, env)
    }

    fun getAppLocale(): String? {
        return mmkv().decodeString(KEY_APP_LOCALE, "en_US") // 默认英文
    }

    fun setAppLocale(languageCode: String) {
        mmkv().encode(KEY_APP_LOCALE, languageCode)
    }

    fun getLaunchTimes(): Int {
        // MMKV returns 0 for an absent key, so the count is 0 before any setLaunchTimes call.
        return mmkv().decodeInt(KEY_LAUNCH_TIMES)
    }

    fun setLaunchTimes(number: Int) {
        mmkv().encode(KEY_LAUNCH_TIMES, number)
    }

    /**
     * 是否首次启动app
     */
    fun isFirstLaunch(): Boolean {
        // True only while the stored count is exactly 1; a count still at 0 or already at 2 or
        // higher gives false.
        return getLaunchTimes() == 1
    }

    fun getHasUpdateRedDot(): Boolean {
        return mmkv().decodeBool(KEY_UPDATE_RED_DOT, false)
    }

    fun setHasUpdateRedDot(hasUpdate: Boolean) {
        mmkv().encode(KEY_UPDATE_RED_DOT, hasUpdate)
    }

    fun getIsSoundEnable(): Boolean {
        // Sound and vibration both default to enabled when never set.
        return mmkv().decodeBool(KEY_SETTING_SOUND, true)
    }

    fun setIsSoundEnable(enable: Boolean) {
        mmkv().encode(KEY_SETTING_SOUND, enable)
    }

    fun getIsVibrateEnable(): Boolean {
        return mmkv().decodeBool(KEY_SETTING_VIBRATE, true)
    }

    fun setIsVibrateEnable(enable: Boolean) {
        mmkv().encode(KEY_SETTING_VIBRATE, enable)
    }

    fun setVersionCode(versionCode: Int) {
        mmkv().encode(KEY_VERSION_CODE, versionCode)
    }

    /**
     * Initializes MmkvFactory with the given context and swaps in a new default instance; calling
     * it before any accessor avoids the GlobalContext lookup.
     */
    fun initMmkv(context: Context) {
        MmkvFactory.initialize(context)
        mmkv = MmkvFactory.createDefaultMmkv()
    }
}
