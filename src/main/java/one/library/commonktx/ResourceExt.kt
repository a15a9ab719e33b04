/*
 * Gives Context, View, Fragment and RecyclerView.ViewHolder the same five resource lookups:
 * string, pixel dimension, color, drawable and string array. Only the Context versions read
 * resources. The View versions forward through their context, the Fragment versions through
 * context!!, and the ViewHolder versions through itemView, so every call ends in the Context
 * functions. Colors and drawables are resolved through ContextCompat.
 */
package one.library.commonktx

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ArrayRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

fun Context.string(@StringRes id: Int) = resources.getString(id)

/**
 * getDimensionPixelSize returns a whole number of pixels for the current display density.
 */
fun Context.dimenPx(@DimenRes id: Int) = resources.getDimensionPixelSize(id)

fun Context.color(@ColorRes id: Int) = ContextCompat.getColor(this, id)

/**
 * The return type is nullable because ContextCompat.getDrawable is declared as returning
 * Drawable?.
 */
fun Context.drawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this, id)

fun Context.stringArray(@ArrayRes id: Int) = resources.getStringArray(id)

fun View.string(@StringRes id: Int) = context.string(id)

fun View.dimenPx(@DimenRes id: Int) = context.dimenPx(id)

fun View.color(@ColorRes id: Int) = context.color(id)

fun View.drawable(@DrawableRes id: Int) = context.drawable(id)

fun View.stringArray(@ArrayRes id: Int) = context.stringArray(id)

/**
 * A Fragment's context is null while it is not attached, and context!! then throws a
 * NullPointerException, so call this only between attach and detach.
 */
fun Fragment.string(@StringRes id: Int) = context!!.string(id)

fun Fragment.dimenPx(@DimenRes id: Int) = context!!.dimenPx(id)

fun Fragment.color(@ColorRes id: Int) = context!!.color(id)

fun Fragment.drawable(@DrawableRes id: Int) = context!!.drawable(id)

fun Fragment.stringArray(@ArrayRes id: Int) = context!!.stringArray(id)

/**
 * Resolution uses the context of itemView.
 */
fun RecyclerView.ViewHolder.string(@StringRes id: Int) = itemView.string(id)

fun RecyclerView.ViewHolder.dimenPx(@DimenRes id: Int) = itemView.dimenPx(id)

fun RecyclerView.ViewHolder.color(@ColorRes id: Int) = itemView.color(id)

fun RecyclerView.ViewHolder.drawable(@DrawableRes id: Int) = itemView.drawable(id)

fun RecyclerView.ViewHolder.stringArray(@ArrayRes id: Int) = itemView.stringArray(id)
