/*
 * A lifecycle observer that handles app-update events for an activity. Between ON_CREATE and
 * ON_DESTROY it listens on LocalBroadcastManager for a kill-process action and a
 * show-update-dialog action. The dialog launches at once when the activity is resumed; otherwise
 * the UpdateInfo is held and launched on the next ON_RESUME. checkUpdate works separately: it
 * configures UpdateStatus, requests upgrade info and shows it with a listener that ignores the
 * results.
 */
package com.dallerel.android.center

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.network2.RequestHelper
import app.update.UpdateAction
import app.update.UpdateStatus
import app.context.GlobalContext
import app.api.ApiPath
import app.appinfo.AppInfo
import com.xl.basic.update.teenpatti.UpdateInfo
import com.xl.basic.update.teenpatti.ui.UpdateDialogActivity
import org.cocos2dx.javascript.AppApplication

open class UpgradePresenter : LifecycleObserver {
    /**
     * True between ON_RESUME and ON_PAUSE; it decides whether a dialog launches now or waits.
     */
    private var isForeground = false
    /**
     * Set when a dialog request arrives in the background, and cleared after it is launched.
     */
    private var pendingDialog = false
    private var pendingUpdateInfo: UpdateInfo? = null
    private var updateChecker: UpdateAction? = null

    // Define the Receiver as an Inner Class inside UpgradePresenter
    inner class UpdateBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            val action = intent.action
            
            if (UpdateAction.ACTION_KILL_PROCESS == action) {
                AppApplication.killProcess()
            } else if (UpdateAction.ACTION_SHOW_UPDATE_DIALOG == action) {
                // Read from EXTRA_UPDATE_INFO; the foreground branch asserts that it is non-null.
                val updateInfo = intent.getParcelableExtra<UpdateInfo>(UpdateAction.EXTRA_UPDATE_INFO)

                if (isForeground) {
                    launchUpdateDialog(updateInfo!!)
                    pendingDialog = false
                } else {
                    // For example, a broadcast that arrives while paused is stored here. The next
                    // ON_RESUME sees pendingDialog as true, launches the dialog and clears the
                    // flag. A second background broadcast replaces the stored info.
                    pendingUpdateInfo = updateInfo
                    pendingDialog = true
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onActivityCreate() {
        registerUpdateReceiver()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onActivityResume() {
        isForeground = true
        val info = pendingUpdateInfo
        // pendingUpdateInfo is not cleared, so pendingDialog alone prevents a repeat launch on
        // later resumes.
        if (pendingDialog && info != null) {
            launchUpdateDialog(info)
            pendingDialog = false
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onActivityPause() {
        isForeground = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onActivityDestroy() {
        unregisterUpdateReceiver()
    }

    private fun registerUpdateReceiver() {
        val filter = IntentFilter().apply {
            addAction(UpdateAction.ACTION_KILL_PROCESS)
            addAction(UpdateAction.ACTION_SHOW_UPDATE_DIALOG)
        }
        // Registers through the global context rather than the activity; ON_DESTROY removes the
        // registration with the same context.
        LocalBroadcastManager.getInstance(GlobalContext.getInstanceContext())
            .registerReceiver(updateReceiver, filter)
    }

    private fun unregisterUpdateReceiver() {
        LocalBroadcastManager.getInstance(GlobalContext.getInstanceContext())
            .unregisterReceiver(updateReceiver)
    }

    /**
     * Initialized when the object is constructed, before any lifecycle event can register it.
     */
    private val updateReceiver = UpdateBroadcastReceiver()

    private fun launchUpdateDialog(info: UpdateInfo) {
        UpdateDialogActivity.launch(info)
    }

    fun checkUpdate(context: Context) {
        // Sets the update state with the current version code and the upgrade API path before
        // creating the action that uses it.
        UpdateStatus.getInstance().setState(AppInfo.getVersionCode(), ApiPath("/upgrade/get").toString(), false)
        updateChecker = UpdateStatus.getInstance().createAction(false)

        updateChecker?.requestDownload(object : UpdateAction.UpdateCallback {
            override fun onUpgradeInfo(update: UpdateInfo?) {
                // This callback keeps the context passed to checkUpdate until the info arrives;
                // errors are dropped.
                updateChecker?.show(context, update, NoOpUpdateListener())
            }
            override fun onError(error: RequestHelper.ApiError2?) {
                // ignore
            }
        })
    }

    /**
     * The dialog's results need no handling here.
     */
    class NoOpUpdateListener : UpdateAction.DialogListener {
        override fun onDialogResult(forceUpdate: Boolean, install: Boolean) {}
        override fun onDismiss() {}
    }
}
