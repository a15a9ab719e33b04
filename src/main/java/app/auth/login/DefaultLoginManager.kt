/*
 * Binds the abstract login flow to concrete providers: both login handler singletons receive the
 * activity results that onActivityResult forwards, and each provider hook hands its arguments
 * straight to that handler's login call.
 */
package app.auth.login

import android.app.Activity
import app.login.facebook.FacebookLogin
import app.login.google.GoogleWebLogin
import json.callback.DataCallback
import org.json.JSONObject

object DefaultLoginManager : LoginManager2() {
    init {
        // Registered once, when the object is first used, so onActivityResult reaches both
        // handlers.
        activityResultListeners.add(FacebookLogin.getInstance())
        activityResultListeners.add(GoogleWebLogin.getInstance())
    }

    override fun loginWithFacebook(
        activity: Activity, params: JSONObject, callbackFunction: DataCallback
    ) {
        FacebookLogin.getInstance()
            .login(activity, params, callbackFunction)
    }

    override fun loginWithGoogle(
        activity: Activity, params: JSONObject?, callbackFunction: DataCallback?
    ) {
        GoogleWebLogin.getInstance().login(activity, params, callbackFunction)
    }
}
