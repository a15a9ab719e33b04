/*
 * Binds UserManager to the Xbase auth library for the access token and user id. It adds a one-time
 * move of data from an older per-environment MMKV store and wraps token refresh in a boolean
 * callback.
 */
package app.auth

import androidx.annotation.WorkerThread
import app.prefs.AppEnvironment
import com.tencent.mmkv.MMKV
import one.library.auth.xbase.XbaseAuth
import one.library.auth.xbase.XbaseCallback
import one.library.auth.xbase.oauth.Oauth2Exception
import one.library.logger.Logger

object XbaseUserManager : UserManager() {
    /** The object as its Java and Kotlin callers name it. */
    @JvmField
    val instance: XbaseUserManager = this


    override val accessToken: String?
        get() = XbaseAuth.getInstance().accessToken

    override val userId: String?
        get() {
            // Google users all map to the same fixed id, so they share one stored profile key.
            if (isGoogleUser) return "vb_google"
            val credentials = XbaseAuth.getInstance().xbaseCredentials
            // Without credentials the id is empty, so the profile key is the bare prefix. Spaces
            // are stripped from real ids.
            val userId = credentials?.userId ?: ""
            return userId.replace(" ", "")
        }

    /**
     * Moves the user type and stored user info from the per-environment legacy MMKV store.
     */
    fun migrateLegacyData() {
        val env = AppEnvironment.getAppEnv()
        // For example, env 2 opens the store USER_MANAGER_DEV and env 1 opens USER_MANAGER_TEST,
        // while any other value uses USER_MANAGER.
        val mode = when (env) {
            2 -> "_DEV"
            1 -> "_TEST"
            else -> ""
        }
        Logger.info(managerTag, "ENV：$mode")
        val oldMmkv = MMKV.mmkvWithID("USER_MANAGER$mode") ?: return
        val userType = oldMmkv.getInt(userTypeKey, -1)
        // When the old store has no user type, nothing is migrated, user info included.
        if (userType == -1) return
        AppEnvironment.store.putInt(userTypeKey, userType)
        if (userType == UserType.userTypeAccount) {
            // Account users get the Facebook login type, so isNormalUser still holds for them
            // after the move.
            AppEnvironment.store.putInt(loginTypeKey, LoginType.loginTypeFacebook)
        }
        oldMmkv.removeValueForKey(userTypeKey)

        // The key is built from userId at call time, so it matches whatever user the current
        // credentials name.
        val key = userInfoKey + userId
        val userInfoData = oldMmkv.getString(key, "")
        if (userInfoData.isNullOrEmpty()) return
        AppEnvironment.store.putString(key, userInfoData)
        oldMmkv.removeValueForKey(key)
    }

    @WorkerThread
    fun refreshAccessToken2(refreshListener: RefreshListener?) {
        XbaseAuth.getInstance().refreshAccessToken(RefreshCallback(refreshListener = refreshListener))
    }

    private class RefreshCallback(private val refreshListener: RefreshListener?) :
        XbaseCallback<String> {
        override fun onSuccess(t: String?) {
            // Success counts only when a non-null token string arrives, and a null listener is
            // skipped.
            refreshListener?.onResult(null != t)
        }

        override fun onError(error: Oauth2Exception?) {
            refreshListener?.onResult(false)
        }
    }

    fun interface RefreshListener {
        fun onResult(result: Boolean)
    }
}
