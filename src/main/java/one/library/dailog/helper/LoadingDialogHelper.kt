/*
 * Creates, configures and shows a LoadingDialog in one call, then returns it so the caller can
 * dismiss it later.
 */
package one.library.dailog.helper

import android.app.Dialog
import android.content.Context
import app.dradetro.dialog.LoadingDialog

/**
 * Shows the app's loading dialog with a message.
 */
object LoadingDialogHelper {
    @JvmStatic
    fun showLoadingDialog(context: Context, message: String?, cancelable: Boolean): Dialog {
        val dialog = LoadingDialog.createLoading(context)
        dialog.setMessage(message)
        dialog.setCancelable(cancelable)
        dialog.show()
        return dialog
    }
}
