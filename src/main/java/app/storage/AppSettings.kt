/*
 * Stores typed user settings in one MMKV store. The store is created the first time mmkv() is
 * called, through MmkvFactory, which sets up MMKV if needed. Each setting has a constant key.
 * Invite codes use one key per user. Unset values read as "en_US" for locale, true for the three
 * switches, and 1 for volume.
 */
package app.storage

import com.tencent.mmkv.MMKV
import kotlin.math.max
import kotlin.math.min

object AppSettings : MmkvHolder {

    private const val localeKey = "app_locale"
    const val volumeKey = "VOLUME_KEY"
    const val voiceEffectKey = "VOICE_EFFECT_KEY"
    const val vibrationKey = "VIBRATION_KEY"
    const val notificationKey = "NOTIFICARTION_KEY"
    const val gamePlatformInstallDirKey = "GAME_PLATFORM_INSTALL_DIR"
    const val loginRewardKey = "TP_GAME_KEY_LOGIN_REWARD"
    const val inviteCodeKey = "TP_GAME_KEY_MY_INVITE_CODE"
    const val subChannelKey = "TP_INSTALL_SUB_CHANNEL"

    override fun mmkv(): MMKV {
        // This lazy creation has no locking, so two threads could each create and assign a store.
        if (mmkvInstance == null) {
            initMmkv()
        }
        // This throws if createDefaultMmkv returned null.
        return mmkvInstance!!
    }

    var mmkvInstance: MMKV? = null

    fun initMmkv() {
        MmkvFactory.ensureInitialized()
        mmkvInstance = MmkvFactory.createDefaultMmkv()
    }

    fun setLocale(code: String) {
        mmkv().putString(localeKey, code)
    }

    fun getLocale(): String? = mmkv().decodeString(localeKey, "en_US")

    fun setGamePlatformInstallDir(dir: String?) {
        mmkv().putString(gamePlatformInstallDirKey, dir)
    }

    fun getGamePlatformInstallDir(): String? = mmkv().decodeString(gamePlatformInstallDirKey)

    fun setSubChannel(subChannel: String?) {
        mmkv().putString(subChannelKey, subChannel)
    }

    fun getSubChannel(): String? = mmkv().decodeString(subChannelKey)

    fun setInviteCode(sn: String?, userId: Long = 0L) {
        // User ids 0 and -1 count as no user, so the write is skipped. For user 42 the key is
        // "TP_GAME_KEY_MY_INVITE_CODE_42".
        if (userId == 0L || userId == -1L) {
            return
        }
        mmkv().putString("${inviteCodeKey}_$userId", sn)
    }

    fun getInviteCode(userId: Long = 0L): String? {
        if (userId == 0L || userId == -1L) {
            // No user gives an empty string, the same result as a user with no stored code.
            return ""
        }
        return mmkv().decodeString("${inviteCodeKey}_$userId", "")
    }

    fun setLoginReward(amount: Int?) {
        // A null amount is stored as 0.
        mmkv().putInt(loginRewardKey, amount ?: 0)
    }

    fun setNotificationEnabled(switchOn: Boolean) {
        mmkv().putBoolean(notificationKey, switchOn)
    }

    fun isNotificationEnabled(): Boolean {
        // The notification, vibration and voice-effect switches all read as enabled until written.
        return mmkv().getBoolean(notificationKey, true)
    }

    fun setVibrationEnabled(switchOn: Boolean) {
        mmkv().putBoolean(vibrationKey, switchOn)
    }

    fun isVibrationEnabled(): Boolean {
        return mmkv().getBoolean(vibrationKey, true)
    }

    fun setVoiceEffectEnabled(switchOn: Boolean) {
        mmkv().putBoolean(voiceEffectKey, switchOn)
    }

    fun isVoiceEffectEnabled(): Boolean {
        return mmkv().getBoolean(voiceEffectKey, true)
    }

    fun setVolume(volume: Float) {
        // Clamps to the range 0 to 1, so 1.5 is stored as 1 and -0.2 as 0.
        val clamped = min(max(volume, 0f), 1f)
        mmkv().putFloat(volumeKey, clamped)
    }

    fun getVolume(): Float {
        return mmkv().getFloat(volumeKey, 1f)
    }
}
