/*
 * Permission request handle passed to a rationale: proceeding asks the system again for the splash
 * permissions, and cancelling reports a denial.
 */
package app.webbridge

import androidx.core.app.ActivityCompat

import permissions.dispatcher.PermissionRequest

import java.lang.ref.WeakReference

import org.cocos2dx.javascript.SplashActivity

class PermissionCallback(target: SplashActivity): PermissionRequest {

    /**
     * Held weakly so a pending rationale does not keep the activity alive; if it is gone, both
     * calls do nothing.
     */
    private val activityRef: WeakReference<SplashActivity> = WeakReference(target);

    override fun proceed() {
       var splashActivity: SplashActivity? = activityRef.get();
        if (splashActivity == null) {
            return
        }
        // Request code 0 equals REQUEST_CODE in SplashPermissions, so the answer reaches its
        // handling branch.
        ActivityCompat.requestPermissions(splashActivity, SplashPermissions.getPermissions(), 0);
    }

    override fun cancel() {
        var splashActivity: SplashActivity? = activityRef.get();
        if (splashActivity == null) {
            return
        }
        splashActivity.onPermissionDenied();
    }
}
