/*
 * Wraps fragment transactions: the FragmentActivity versions use supportFragmentManager and the
 * Fragment versions use childFragmentManager. Each helper begins and commits its own transaction
 * with commitAllowingStateLoss, so a change made after state is saved does not throw but may be
 * lost on restore. fragmentManager lets several operations share one commit, and post/postDelay
 * hand work to a LifecycleHandler built around the fragment.
 */
package one.library.commonktx

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction

import one.library.commonktx.livedata.LifecycleHandler

/**
 * Fragment扩展
 *
 */


/**
 *
 * [FragmentTransaction]扩展
 *
 */

inline fun FragmentActivity.fragmentManager(action: FragmentTransaction.() -> Unit) {
	val fragmentTransaction = this.supportFragmentManager.beginTransaction()
	// The lambda runs with the transaction as its receiver, and the single commit afterwards
	// applies all of its operations together.
	fragmentTransaction.action()
	fragmentTransaction.commitAllowingStateLoss()
}

fun FragmentActivity.add(layoutId: Int, fragment: Fragment, bundle: Bundle? = null) {
	// Arguments are set only when a bundle is given, so a null bundle keeps whatever arguments the
	// fragment already has.
	if (bundle != null) fragment.arguments = bundle
	this.supportFragmentManager.beginTransaction().add(layoutId, fragment).commitAllowingStateLoss()
}

fun FragmentActivity.replace(layoutId: Int, fragment: Fragment, bundle: Bundle? = null) {
	if (bundle != null) fragment.arguments = bundle
	this.supportFragmentManager.beginTransaction().replace(layoutId, fragment).commitAllowingStateLoss()
}

fun FragmentActivity.hide(fragment: Fragment) {
	// Each call is its own transaction, so a hide followed by a show commits twice; putting both
	// inside fragmentManager commits them once.
	this.supportFragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss()
}

fun FragmentActivity.show(fragment: Fragment) {
	this.supportFragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss()
}

fun FragmentActivity.remove(fragment: Fragment) {
	this.supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
}

fun Fragment.add(layoutId: Int, fragment: Fragment, bundle: Bundle? = null) {
	if (bundle != null) fragment.arguments = bundle
	// Uses childFragmentManager, so layoutId must name a container inside this fragment's own
	// view.
	this.childFragmentManager.beginTransaction().add(layoutId, fragment).commitAllowingStateLoss()
}

fun Fragment.replace(layoutId: Int, fragment: Fragment, bundle: Bundle? = null) {
	if (bundle != null) fragment.arguments = bundle
	this.childFragmentManager.beginTransaction().replace(layoutId, fragment).commitAllowingStateLoss()
}

fun Fragment.hide(fragment: Fragment) {
	this.childFragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss()
}

fun Fragment.show(fragment: Fragment) {
	this.childFragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss()
}

fun Fragment.remove(fragment: Fragment) {
	this.childFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
}

// 通过绑定Fragment生命周期的LifecycleHandler执行action

fun Fragment.post(action: () -> Unit) {
	// A new LifecycleHandler is created around this fragment on every call.
	LifecycleHandler(this).post {
		action()
	}
}

fun Fragment.postDelay(delay: Long = 0, action: () -> Unit) {
	// The delay, which defaults to 0, is passed as the second argument to postDelayed.
	LifecycleHandler(this).postDelayed({
		action()
	}, delay)
}
