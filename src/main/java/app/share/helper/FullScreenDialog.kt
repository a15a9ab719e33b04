/*
 * Progress dialog that covers the whole window without dimming or a background of its own, and
 * cannot be closed by touching outside. onCreate runs when the dialog is first shown; it inflates
 * the layout and then sets up the window. show does nothing when the context is a destroyed
 * Activity, and exceptions thrown by show or dismiss are swallowed.
 */
package app.share.helper

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import com.dallerel.android.R

class FullScreenDialog(private val mContext: Context) : AlertDialog(mContext) {

    private fun setupWindow() {
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.layout_share_progress, null))
        setCanceledOnTouchOutside(false)

        val window = window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            // A BitmapDrawable with no bitmap draws nothing, so the window background is
            // transparent.
            window.setBackgroundDrawable(BitmapDrawable(null, null as Bitmap?))
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val layoutParams = window.attributes
            // -1 is MATCH_PARENT for both dimensions.
            layoutParams.width = -1
            layoutParams.height = -1
            window.attributes = layoutParams
        }
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (ex: Exception) {
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindow()
    }

    override fun show() {
        if (mContext is Activity) {
            val activity = mContext as Activity
            if (activity.isDestroyed) {
                return
            }
        }

        try {
            super.show()
        } catch (ex: Exception) {
        }

    }
}
