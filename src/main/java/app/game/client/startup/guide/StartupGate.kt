package app.game.client.startup.guide

import android.app.Activity
import app.auth.LoginNavigator
import app.prefs.AppEnvironment

/**
 * The startup guide of the home screen: on the app's first launch the user is led to sign in, once
 * per process.
 */
object StartupGate {
    private var shown = false

    fun shouldShow(): Boolean = !shown && AppEnvironment.isFirstLaunch()

    fun show(activity: Activity) {
        shown = true
        LoginNavigator.ensureLoggedIn(activity, "startup_guide")
    }
}
