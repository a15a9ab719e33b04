/*
 * Shows a blocking dialog when the user's session has been kicked out, then sends them to the
 * login screen. A headless fragment added by show listens for a local kick-out broadcast between
 * onCreate and onDestroy. It also checks the auth client's last kickout time on each onResume, so
 * an event that arrives while the screen is paused can still be shown later. kickoutTime and
 * dialogShowing together keep a single dialog up and stop the same kickout from showing twice.
 */
package app.auth.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.sdk.GameCoreModule
import app.Res
import app.auth.AuthGate
import app.auth.LoginNavigator
import app.context.GlobalContext
import app.log.Logger2
import app.dradetro.dialog.CustomAlertDialog
import com.dallerel.android.xlbasic.XLAuthClientManager

class LoginKickoutFragment : Fragment() {

    private val kickoutReceiver = KickoutReceiver()
    var session: AuthGate? = null
    /**
     * Timestamp of the last kickout already handled; a kickout is shown only if its time is
     * greater than this.
     */
    private var kickoutTime = 0L
    private var dialogShowing  = false
    private var dialog: CustomAlertDialog? = null

    init {
        session = GameCoreModule.getInstance().service
    }

    companion object {
        const val KICKOUT_FRAGMENT_TAG = "LoginKickoutFragmentTAG"
        const val LOGIN_TAG = "LoginManager"

        /**
         * The fragment has no view, so it is added only by tag. State loss is allowed so the
         * commit does not throw after the activity has saved its state.
         */
        fun show(activity: FragmentActivity) {
            val kickoutFragment = LoginKickoutFragment()
            activity.supportFragmentManager.beginTransaction()
                .add(kickoutFragment, KICKOUT_FRAGMENT_TAG)
                .commitAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val filter = IntentFilter("com.dallerel.android.core.ACTION_LOGIN_KICK_OUT")
        LocalBroadcastManager.getInstance(activity as Context).registerReceiver(kickoutReceiver, filter)
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog = null
        LocalBroadcastManager.getInstance(activity as Context).unregisterReceiver(kickoutReceiver)
    }

    override fun onPause() = super.onPause()

    override fun onResume() { super.onResume().also { checkKickout() } }

    override fun onStart() = super.onStart()

    override fun onStop() = super.onStop()

    private fun checkKickout() {
        // Shows the dialog only for a kickout that is set, newer than the last handled one and
        // under 20000 ms old, with no dialog already up. For example, a kickout at T seen on
        // resume at T+15000 shows, but at T+25000 it is skipped.
        XLAuthClientManager.getInstance().kickoutTime.takeIf { it > 0 && !dialogShowing && it > kickoutTime && (System.currentTimeMillis() - it) < 20000 }?.let { showKickoutDialog() }
    }

    /**
     * Show re-login kickout dialog.
     */
    fun showKickoutDialog() {
        // A broadcast that arrives while not resumed is dropped here and picked up by checkKickout
        // on the next onResume, if it is still recent.
        if (isDetached || !isResumed) return
        // Recording the time before showing stops onResume from opening a second dialog for the
        // same kickout.
        this@LoginKickoutFragment.kickoutTime = XLAuthClientManager.getInstance().kickoutTime
        Logger2.debug(LOGIN_TAG, "handle ACTION_LOGIN_KICK_OUT: ${this@LoginKickoutFragment.kickoutTime}")

        activity?.let { activity ->
            if (!dialogShowing) {
                dialogShowing = true
                dialog = CustomAlertDialog.create(activity, object : CustomAlertDialog.Customizer {
                    override fun apply(alertDialog: CustomAlertDialog) {
                        val message: String =
                            GlobalContext.getResources().getString(Res.StringIds.kick_out, this@LoginKickoutFragment.kickoutName)
                        alertDialog.setMessage(message)
                        alertDialog.setTitle(GlobalContext.getResources().getString(Res.StringIds.kick_out_title))
                        // Dismissing clears the dialog and the flag so a later kickout can show
                        // again.
                        alertDialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                            override fun onDismiss(dialog: DialogInterface) {
                                resetState()
                            }
                        })
                        alertDialog.setNegativeHidden(true)
                        // With the negative button hidden and cancel off, the positive button is
                        // the only way out.
                        alertDialog.setCancelable(false)
                        alertDialog.setPositiveClickListener(object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                // Dismissing first runs resetState through the dismiss listener,
                                // and only then does the login page open.
                                dialog.dismiss()
                                if (XLAuthClientManager.getInstance().kickoutTime > 0) {
                                    kickoutTime = XLAuthClientManager.getInstance().kickoutTime
                                    Logger2.debug(LOGIN_TAG, "handled ACTION_LOGIN_KICK_OUT: $kickoutTime")
                                }
                                openLogoutPage()
                            }
                        })
                    }
                })
                dialog?.show()
            }
        }
    }

    private fun openLogoutPage() {
        val intent: Intent = LoginNavigator.buildLoginIntent(
            activity as Context,
            null,
            false,
            "side_menu_logout"
        )
        activity?.startActivity(intent)
    }

    private fun resetState() {
        dialog = null
        dialogShowing = false
    }

    /**
     * Get kickout name.
     */
    val kickoutName: String
        get() = session!!.config.nickname ?: ""

    /**
     * Receives the login kick-out broadcast.
     */
    inner class KickoutReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if ("com.dallerel.android.core.ACTION_LOGIN_KICK_OUT" == intent?.action) {
                showKickoutDialog()
            }
        }
    }
}
