/*
 * Drives the phone-state permission check for the splash activity. A check either proceeds at
 * once, shows a rationale holding a PermissionCallback, or asks the system. The system's answer
 * comes back through onRequestPermissionsResult and is routed to one of three activity callbacks.
 */
package app.webbridge

import androidx.core.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

import org.cocos2dx.javascript.SplashActivity

object SplashPermissions {
    private val PERMISSIONS : Array<String> = arrayOf(
        android.Manifest.permission.READ_PHONE_STATE
    )

    private val REQUEST_CODE: Int = 0;


    @JvmStatic
    fun getPermissions() : Array<String> {
        return PERMISSIONS
    }

    @JvmStatic
    fun showPermissionWithPermissionCheck(splashActivity: SplashActivity) {

        if (PermissionUtils.hasSelfPermissions(splashActivity, *PERMISSIONS)) {
            splashActivity.showPermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(splashActivity, *PERMISSIONS)) {
            splashActivity.showRationale(PermissionCallback(splashActivity));
        } else {
            // No rationale is due here, so the system dialog opens directly.
            ActivityCompat.requestPermissions(splashActivity, PERMISSIONS, REQUEST_CODE);
        }
    }

    @JvmStatic
    fun onRequestPermissionsResult(splashActivity: SplashActivity, requestCode: Int, grantResults: IntArray) {
        // Results with any other request code are ignored.
        when (requestCode) {
            REQUEST_CODE -> if (PermissionUtils.verifyPermissions(*grantResults)) {
                splashActivity.showPermission();
            }  else  if ( !PermissionUtils.shouldShowRequestPermissionRationale(splashActivity, *PERMISSIONS)) {
                splashActivity.onPermissionNeverAskAgain();
            }  else {
                splashActivity.onPermissionDenied();
            }
        }
    }
}
