/*
 * Has no layout of its own: start-up runs the phone-state permission check, and each outcome shown
 * here (granted, denied, never ask again) ends in openMain, which starts the routed main screen
 * and closes this one. Only the rationale path waits first, on its dialog. The system's answer to
 * the prompt reaches the check through onRequestPermissionsResult, so that override has to keep
 * forwarding it.
 */
package org.cocos2dx.javascript

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.activity.ActivityRouter
import app.webbridge.SplashPermissions
import com.dallerel.android.R
import permissions.dispatcher.PermissionRequest

/**
 * The start screen that asks for the phone-state permission (SplashPermissions) and then goes on to the main screen
 * ActivityRouter names, whether the permission was granted or not.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SplashPermissions.showPermissionWithPermissionCheck(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        SplashPermissions.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    /** The permission is granted. */
    fun showPermission() {
        openMain()
    }

    /** Tells why the permission is asked; the user goes on to the request or declines it. */
    fun showRationale(request: PermissionRequest) {
        // Not cancelable, so neither back nor an outside tap can close the dialog without one of
        // the two buttons answering the request.
        AlertDialog.Builder(this)
            .setMessage(R.string.splash_permission_rationale)
            .setCancelable(false)
            .setPositiveButton(R.string.dialog_button_text_confirm) { _, _ -> request.proceed() }
            .setNegativeButton(R.string.dialog_button_text_cancel) { _, _ -> request.cancel() }
            .show()
    }

    fun onPermissionDenied() {
        openMain()
    }

    fun onPermissionNeverAskAgain() {
        openMain()
    }

    private fun openMain() {
        // Stops a second outcome callback from starting the main screen twice; finish then takes
        // the splash off the back stack, so back does not return to it.
        if (isFinishing) return
        startActivity(Intent(this, ActivityRouter.getTargetActivity()))
        finish()
    }
}
