/*
 * Keeps the signed-in user's type, login method and profile in an MMKV store reached through
 * GameCoreModule's config, and derives the account checks and request auth headers from them.
 * Subclasses supply userId and accessToken. userId is appended to the profile key, so saved info
 * is kept per user. The is-checks read the stored user type, which stays -1 until saveLoginType
 * writes it.
 */
package app.auth

import app.sdk.GameCoreModule
import app.device.DeviceIds
import app.storage.MmkvHolder
import app.appinfo.AppInfo
import com.google.gson.GsonBuilder
import com.dallerel.android.xlbasic.XLAuthClientManager
import org.json.JSONException
import org.json.JSONObject

abstract class UserManager {

    object UserType {
        const val userTypeAccount = 1
        const val userTypeGuest = 2
    }

    private val loginType: Int
        get() = mmkv().store.getInt(
            loginTypeKey,
            -1
        )

    private val userType: Int
        get() = mmkv().store.getInt(
            userTypeKey,
            -1
        )
    private fun mmkv(): MmkvHolder =
        GameCoreModule.getInstance().config


    val loginToken: String?
        get() = XLAuthClientManager.getInstance().authToken
    val authHeaders: List<String>
        get() {
            val authToken = loginToken
            // Only registered non-Google users send their access token, so guests and Google users
            // send token=; with an empty value.
            val accessToken = if (isRegistered && !isGoogleUser) accessToken else ""
            val headers = ArrayList<String>()
            // The constant 1 is concatenated as text, giving origin=1;.
            headers.add("origin=" + 1 + ";")
            headers.add("appversion=" + AppInfo.getVersionName() + ";")
            headers.add("token=$accessToken;")
            headers.add("device_id=" + DeviceIds.hwDeviceId + ";")
            headers.add("x_auth_token=" + authToken + ";")
            return headers
        }

    abstract val userId: String?
    abstract val accessToken: String?

    open val userInfo: UserInfo
        get() {
            // Any exception while reading or parsing yields a blank UserInfo instead of
            // propagating, including a null parse result hitting !!.
            return try {
                val userData =
                    mmkv().store.getString(userInfoKey + userId, "")
                var info: UserInfo
                if (userData.isNullOrEmpty()) {
                    info = UserInfo()
                }
                info = GsonBuilder().create().fromJson(userData, UserInfo::class.java)!!
                info
            } catch (e: Exception) {
                UserInfo()
            }
        }
    /**
     * A user counts as logged in once any user type has been saved.
     */
    open val isLoggedIn: Boolean
        get() = userType != -1
    open val isRegistered: Boolean
        get() = userType == UserType.userTypeAccount
    open val isNormalUser: Boolean
        get() {
            if (userType != UserType.userTypeAccount) {
                return false
            }
            val loginType = loginType
            // An unset login type (-1) still counts as normal, so accounts with only a user type
            // stored qualify, as do Facebook logins, while Google and other login types do not.
            return loginType == -1 || loginType == LoginType.loginTypeFacebook
        }

    open val isGoogleUser: Boolean
        get() = userType == UserType.userTypeAccount && loginType == LoginType.loginTypeGoogle

    open val isGuest: Boolean
        get() = userType == UserType.userTypeGuest

    @Throws(JSONException::class)
    fun saveUserInfo(userInfo: UserInfo?) {
        // A null argument is ignored and nothing is written.
        userInfo?.let { saveUserInfoJson(userInfo.toJsonObject()) }
    }

    fun saveUserInfoJson(userInfo: JSONObject) {
        // The key depends on the current userId, so the same profile saved under another user id
        // lands in a separate entry.
        mmkv().store.putString(
            userInfoKey + userId,
            userInfo.toString()
        )
    }

    fun saveLoginType(userType: Int, loginType: Int) {
        mmkv().store.putInt(userTypeKey, userType)
        mmkv().store.putInt(loginTypeKey, loginType)
    }

    object LoginType {
        const val loginTypeNone = 0
        const val loginTypeGuest = 2
        const val loginTypeGoogle = 33
        const val loginTypeFacebook = 17
    }


    companion object {
        const val managerTag = "UserManager"
        const val userInfoKey = "user_info_key"
        const val userTypeKey = "user_type_key"
        const val loginTypeKey = "user_login_type_key"
    }
}
