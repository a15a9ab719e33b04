/*
 * Supplies an update-dialog listener whose confirm and dismiss callbacks do nothing.
 */
package com.pu.teenpatti.cup.android.app

import com.pu.teenpatti.cup.update.UpdateChecker

class NoOpCallback : UpdateChecker.UpdateDialogListener {
    override fun onConfirm(isForceUpdate: Boolean, isInstall: Boolean) = Unit

    override fun onDismiss() = Unit
}
