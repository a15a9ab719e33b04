/*
 * started counts started activities that have not stopped. Moving from one activity to another
 * starts the new one before stopping the old, so the count stays above zero. A rotation stops with
 * isChangingConfigurations true: the count drops to 0 but no background fires, the recreated
 * activity brings it back to 1 with no foreground, and changingConfig then resets.
 */
package app.report2

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Tells AppStatsReporter when the app comes to the foreground (its first started activity) and
 * goes to the background (its last stopped one), for the use duration and the stats session.
 */
class ForegroundTracker : Application.ActivityLifecycleCallbacks {
    private var started = 0
    private var changingConfig = false

    override fun onActivityStarted(activity: Activity) {
        if (started++ == 0 && !changingConfig) {
            AppStatsReporter.onAppForeground()
            AppStatsReporter.startStatsSession(activity.applicationContext)
        }
        changingConfig = false
    }

    override fun onActivityStopped(activity: Activity) {
        changingConfig = activity.isChangingConfigurations
        if (--started == 0 && !changingConfig) {
            AppStatsReporter.onAppBackground()
            AppStatsReporter.endStatsSession(activity.applicationContext)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
