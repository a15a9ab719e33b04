/*
 * Sets enabled state and visibility on views, and shows a toast from any Context.
 */
package one.library.commonktx

import android.content.Context
import android.view.View
import android.widget.Toast

fun View.disable() {
    isEnabled = false
}

fun View.enable() {
    isEnabled = true
}

/**
 * GONE also removes the view from layout, rather than only making it invisible.
 */
fun View.hide() {
    visibility = View.GONE
}

/**
 * Reads true only for VISIBLE, so an INVISIBLE view reads false; assigning false sets GONE, never
 * INVISIBLE.
 */
var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        if (value)
            show()
        else
            hide()
    }

fun View.show() {
    visibility = View.VISIBLE
}

fun Context.toast(msg: String, length: Int = Toast.LENGTH_SHORT) =
    Toast.makeText(this, msg, length).show()
