/*
 * Update dialog listener whose dismiss and result callbacks both do nothing.
 */
package com.dallerel.android.center.settings

import app.update.UpdateAction

internal class NoOpUpdateListener : UpdateAction.DialogListener {
    override fun onDismiss() {}

    override fun onDialogResult(isForceUpdate: Boolean, isInstall: Boolean) {}
}
