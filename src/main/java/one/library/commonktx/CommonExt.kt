/*
 * Gives Context toast helpers, dp/sp/px conversions and default display size. View, Fragment and
 * RecyclerView.ViewHolder versions forward to them: a ViewHolder goes through its itemView to the
 * View's context. Fragment toasts do nothing when the fragment has no context, while Fragment
 * conversions use context!! and throw NullPointerException in that case.
 */
package one.library.commonktx

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

fun Context.toast(msg: CharSequence) {
	Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

fun Context.longToast(msg: CharSequence) {
	Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
}

fun Context.dp2px(dpValue: Float): Int {
	val scale = resources.displayMetrics.density
	// Adding 0.5 before truncating rounds positive results to the nearest pixel: 10dp at density
	// 2.75 gives 27.5 + 0.5 = 28.0, so 28.
	return (dpValue * scale + 0.5f).toInt()
}

fun Context.sp2px(spValue: Float): Int {
	// scaledDensity includes the user's font-size setting, so sp results change when that setting
	// changes while dp results do not.
	val scale = resources.displayMetrics.scaledDensity
	return (spValue * scale + 0.5f).toInt()
}

fun Context.px2dp(pxValue: Float): Int {
	val scale = resources.displayMetrics.density
	// This is the inverse of dp2px: 100px at density 2.75 gives 36.36 + 0.5 = 36.86, which
	// truncates to 36.
	return (pxValue / scale + 0.5f).toInt()
}

fun Context.px2sp(pxValue: Float): Int {
	val scale = resources.displayMetrics.scaledDensity
	return (pxValue / scale + 0.5f).toInt()
}

fun Context.windowWidth(): Int {
	// Casts the window system service to WindowManager and reads the default display's width in
	// pixels, not the width of any particular view.
	return (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.width
}

fun Context.windowHeight(): Int {
	return (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.height
}

// --------------------------------------------------------------------------------------------- View

fun View.toast(msg: CharSequence) {
	context?.apply {
		toast(msg)
	}
}

fun View.longToast(msg: CharSequence) {
	context?.apply {
		longToast(msg)
	}
}

fun View.dp2px(dpValue: Float): Int {
	return context.dp2px(dpValue)
}

fun View.sp2px(spValue: Float): Int {
	return context.sp2px(spValue)
}

fun View.px2dp(pxValue: Float): Int {
	return context.px2dp(pxValue)
}

fun View.px2sp(pxValue: Float): Int {
	return context.px2sp(pxValue)
}

fun View.windowWidth(): Int {
	return context.windowWidth()
}

fun View.windowHeight(): Int {
	return context.windowHeight()
}

// ---------------------------------------------------------------------------------------- Fragment

fun Fragment.toast(msg: CharSequence) {
	// A Fragment's context is null while it is not attached, and in that case the toast is skipped
	// silently.
	context?.apply {
		toast(msg)
	}
}

fun Fragment.longToast(msg: CharSequence) {
	context?.apply {
		longToast(msg)
	}
}

fun Fragment.dp2px(dpValue: Float): Int {
	// Unlike the toast helpers, this throws when the fragment has no context.
	return context!!.dp2px(dpValue)
}

fun Fragment.sp2px(spValue: Float): Int {
	return context!!.sp2px(spValue)
}

fun Fragment.px2dp(pxValue: Float): Int {
	return context!!.px2dp(pxValue)
}

fun Fragment.px2sp(pxValue: Float): Int {
	return context!!.px2sp(pxValue)
}

fun Fragment.windowWidth(): Int {
	return context!!.windowWidth()
}

fun Fragment.windowHeight(): Int {
	return context!!.windowHeight()
}

// ---------------------------------------------------------------------------------- RecyclerView.VH

fun RecyclerView.ViewHolder.dp2px(dpValue: Float): Int {
	// Goes through itemView, so the result uses the density of the view's context.
	return itemView.dp2px(dpValue)
}

fun RecyclerView.ViewHolder.sp2px(spValue: Float): Int {
	return itemView.sp2px(spValue)
}

fun RecyclerView.ViewHolder.px2dp(pxValue: Float): Int {
	return itemView.px2dp(pxValue)
}

fun RecyclerView.ViewHolder.px2sp(pxValue: Float): Int {
	return itemView.px2sp(pxValue)
}

fun RecyclerView.ViewHolder.windowWidth(): Int {
	return itemView.windowWidth()
}

fun RecyclerView.ViewHolder.windowHeight(): Int {
	return itemView.windowHeight()
}
