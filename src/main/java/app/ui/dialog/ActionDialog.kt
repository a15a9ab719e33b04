/*
 * Shows a full-width dialog anchored at the bottom of the screen with positive, negative and
 * cancel buttons. onCreate sets the layout, binds the buttons, then adjusts the window. Positive
 * and negative clicks go through onClick to the optional ActionListener and then dismiss the
 * dialog. The cancel button and the back key only dismiss.
 */
package app.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import app.gamecenter.R
import app.dradetro.dialog.CustomAlertDialog

class ActionDialog(context: Context) : CustomAlertDialog(context),
    DialogInterface.OnKeyListener, View.OnClickListener {
    /**
     * Stays null unless setListener is called. The buttons then just dismiss the dialog.
     */
    private var listener: ActionListener? = null
    private fun bindClicks() {
        // The !! requires all three ids in dialog_action. bindClicks must run after setContentView
        // or findViewById returns null and this throws.
        findViewById<View>(R.id.btn_positive)!!.setOnClickListener(this)
        findViewById<View>(R.id.btn_negative)!!.setOnClickListener(this)
        // The lambda replaces onClick for this button, so onCancel is not called from a tap on it.
        findViewById<View>(R.id.btn_cancel)!!.setOnClickListener { dismiss() }
    }

    fun setListener(listener: ActionListener) {
        this.listener = listener
    }

    override fun onClick(v: View?) {
        if (R.id.btn_positive == v?.id) {
            listener?.onPositive()
        } else if (R.id.btn_negative == v?.id) {
            listener?.onNegative()
        } else if (R.id.btn_cancel == v?.id) {
            listener?.onCancel()
        }
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_action)
        bindClicks()
        val window = window
        if (window != null) {
            val attrs: WindowManager.LayoutParams? = window.attributes
            if (attrs != null) {
                attrs.gravity =
                    Gravity.BOTTOM
                attrs.width = WindowManager.LayoutParams.MATCH_PARENT
                attrs.windowAnimations = R.style.BottomDialogAnimation
                // The edited attributes take effect only once they are passed back through
                // setAttributes.
                window.setAttributes(attrs)
            }
        }
    }

    override fun onKey(
        dialog: DialogInterface?,
        keyCode: Int,
        event: KeyEvent?,
    ): Boolean { // click back
        // Back is consumed and dismisses the dialog. Other keys return false so default handling
        // continues.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss()
            return true
        }
        return false
    }

    interface ActionListener {
        fun onPositive()
        fun onNegative()
        fun onCancel()
    }
}
