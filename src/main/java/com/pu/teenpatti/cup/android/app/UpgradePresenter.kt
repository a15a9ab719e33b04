/*
 * Ties an update check and an update dialog to one activity's lifecycle. The companion start
 * method attaches a presenter as a lifecycle observer and runs the check right away, and any
 * result is shown through the checker's own dialog with a do-nothing listener. A local broadcast
 * receiver is registered on create and removed on destroy. One broadcast action is passed on to
 * the application, and the other carries update info to show in a dialog activity. The pause and
 * resume hooks keep a resumed flag, so info that arrives in the background is held and shown at
 * the next resume.
 */
package com.pu.teenpatti.cup.android.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.pu.teenpatti.cup.update.UpdateChecker
import com.pu.teenpatti.cup.update.UpdateInfo
import com.pu.teenpatti.cup.update.ui.UpdateDialogActivity
import env.AppEnv
import env.MessageBuilder
import updater.UpdateHelper
import holder.AppHolder
import decoder.StringDecoder
import org.cocos2dx.javascript.AppApplication
import result.RequestResult
import kotlin.jvm.JvmStatic

class UpgradePresenter : LifecycleObserver {
    private val receiver: UpdateReceiver = UpdateReceiver()
    /**
     * Set when update info arrives while the activity is not resumed, and cleared only after the
     * dialog is actually launched.
     */
    private var pendingDialog = false
    private var pendingInfo: UpdateInfo? = null
    private var resumed = false
    private var updateChecker: UpdateChecker? = null
    fun checkForUpdate(context: Context) {
        UpdateHelper.getInstance().track(
            AppEnv.context(),
            MessageBuilder(StringDecoder.decode("", "")).toString(),
            false
        )
        // Kept in a field because the callback below reads it back when the check result arrives.
        updateChecker = UpdateHelper.getInstance().getUpdateChecker(false)
        updateChecker?.checkUpdate(object : UpdateChecker.UpdateCallback {
            override fun onUpdate(updateInfo: UpdateInfo?) {
                updateChecker?.showUpdateDialog(context, updateInfo, NoOpCallback())
            }

            override fun onError(errorInfo: RequestResult.ErrorInfo?) {
            }
        })
    }

    private fun registerReceiver2() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(StringDecoder.decode("", ""))
        intentFilter.addAction(StringDecoder.decode("", ""))
        LocalBroadcastManager.getInstance(AppHolder.context())
            .registerReceiver(receiver, intentFilter)
    }

    private fun showDialog(updateInfo: UpdateInfo) {
        UpdateDialogActivity.launch(updateInfo)
    }

    private fun unregisterReceiver2() {
        LocalBroadcastManager.getInstance(AppHolder.context()).unregisterReceiver(receiver)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onActivityCreate() {
        registerReceiver2()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onActivityDestroy() {
        unregisterReceiver2()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onActivityPause() {
        resumed = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onActivityResume() {
        resumed = true
        if (pendingDialog) {
            // If no info was stored, the flag stays set and the next resume checks again.
            pendingInfo?.let {
                showDialog(it)
                pendingDialog = false
            }
        }
    }

    inner class UpdateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            when (intent.action) {
                StringDecoder.decode("", "") -> AppApplication.handleUpdateBroadcast()
                StringDecoder.decode("", "") -> {
                    val updateInfo = intent.getParcelableExtra<UpdateInfo>(
                        StringDecoder.decode(
                            "",
                            ""
                        )
                    )
                    // The resumed flag is changed only by this presenter's own pause and resume
                    // hooks, so it reflects the observed activity.
                    if (resumed) {
                        showDialog(updateInfo!!)
                        pendingDialog = false
                    } else {
                        // Not in the foreground: show the dialog on the next resume
                        pendingInfo = updateInfo
                        pendingDialog = true
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(activity: FragmentActivity) {
            val upgradePresenter = UpgradePresenter()
            // Adding the observer replays lifecycle events up to the activity's current state, so
            // the receiver is registered even if start runs after onCreate.
            activity.lifecycle.addObserver(upgradePresenter)
            upgradePresenter.checkForUpdate(activity)
        }
    }
}
