/*
 * Keeps one shared, lazily created holder with an ordered list of activities and a list of
 * services. The last element of the activity list is treated as the top: adding an activity puts
 * it at the end, and reading the current activity takes the last one. Finishing everything walks
 * both lists from the end, finishing activities first and then stopping services. Any of the
 * lists' contents count when checking whether something is alive.
 */
package one.library.basektx.utils

import android.app.Activity
import android.app.Service
import android.util.Log

/**
 * 用于管理Activity
 */

class ActivityHolder private constructor() {

	/**
	 * Each activity appears at most once, and the end of the list is the most recently added or
	 * re-added one.
	 */
	private val mActivityList: MutableList<Activity> = ArrayList()
	private val mServiceList: MutableList<Service> = ArrayList()

	/**
	 * 添加Activity到mActivityList
	 *
	 * @param activity 需要添加的Activity
	 */
	fun addActivity(activity: Activity?) {
		try {
			if (activity != null) {
				if (this.mActivityList != null) {
					if (contains(activity)) {
						// Removing and appending again moves an activity that is already held to
						// the top, so [A, B, C] with A added again becomes [B, C, A].
						removeActivity(activity)
						this.mActivityList.add(this.mActivityList.size, activity)
					} else {
						this.mActivityList.add(activity)
					}
					if (DEBUG) {
						Log.i(TAG, "addActivity:" + activity
								+ ";activityList.size=" + this.mActivityList.size)
					}
				}
			}
		} catch (e: Exception) {
			// Failures are swallowed rather than thrown, and are logged only when DEBUG is on.
			if (DEBUG) {
				Log.e(TAG, "addActivity异常:" + e.message)
			}
		}

	}

	/**
	 * 判断是否包含特定的Activity
	 *
	 * @param activity Activity
	 * @return 是否包含
	 */
	operator fun contains(activity: Activity): Boolean {
		return if (this.mActivityList.size > 0) this.mActivityList.contains(activity) else false
	}

	/**
	 * 关闭所有Activity,并停止所有Service
	 */
	fun finishAllActivity() {
		if (DEBUG) {
			Log.i(TAG, "finishAllActivity: Activities="
					+ this.mActivityList.size
					+ ",Services="
					+ this.mServiceList!!.size)
		}
		run {
			// Pre-decrementing from size visits indices size-1 down to 0, and skips the loop
			// entirely for an empty list, so the top activity is finished first.
			var i = this.mActivityList.size
			while (--i >= 0) {
				val activity = this.mActivityList[i] ?: continue
				// finish() does not remove the activity from this list; it leaves only through
				// removeActivity.
				activity.finish()
			}
		}
		// Services are stopped only after every held activity has been asked to finish, again from
		// the last one back to index 0.
		var i = this.mServiceList!!.size
		while (--i >= 0) {
			val service = this.mServiceList[i] ?: continue
			service.stopSelf()
		}
	}

	//----------Actvity----------

	/**
	 * 得到在Activity的list
	 *
	 * @return 在Activity的list
	 */
	val activityList: List<Activity>?
		get() = mActivityList

	/**
	 * 获取最上层的activity
	 *
	 * @return 最上层的activity
	 */
	val currentActivity: Activity?
		get() = if (this.mActivityList!!.size > 0) this.mActivityList[this.mActivityList.size - 1] else null

	/**
	 * 判断是否有启动的Activity
	 *
	 * @return isAlive 是否有启动的Activity
	 */
	fun hasActivity(): Boolean {
		var isAlive = false
		// A held service alone is enough to return true, even with no activities.
		if (this.mActivityList.size > 0) {
			isAlive = true
		} else if (!this.mServiceList!!.isEmpty()) {
			isAlive = true
		}
		return isAlive
	}

	/**
	 * 移除对应的Activity
	 */
	fun removeActivity(activity: Activity) {
		try {
			// List.remove drops the first equal element and reports whether one was found, and a
			// missing activity is only logged.
			val remove = this.mActivityList.remove(activity)
			if (DEBUG) {
				if (remove) {
					Log.i(TAG, "removeActivity:" + activity
							+ ";activityList.size=" + this.mActivityList.size)
				} else {
					Log.i(TAG, "removeActivity:" + activity
							+ "失败,Activity栈中无此Activity;activityList.size="
							+ this.mActivityList.size)
				}
			}
		} catch (e: Exception) {
			if (DEBUG) {
				Log.e(TAG, "removeActivity异常:" + e.message)
			}
		}

	}

	/**
	 * 判断是否包含特定类型的Activity
	 *
	 * @param clazz 特定类型的Class
	 * @return 特定类型的Activity
	 */
	fun contains(clazz: Class<*>): Boolean {
		if (this.mActivityList.size > 0) {
			var i = this.mActivityList.size
			while (--i >= 0) {
				val value = this.mActivityList[i]
				// Class equality is exact, so an instance of a subclass of clazz does not count as
				// a match.
				if (value.javaClass == clazz) {
					return true
				}
			}
		}
		return false
	}

	companion object {

		private val TAG = ActivityHolder::class.java.simpleName
		/**
		 * A public, mutable switch that gates every log call in this class.
		 */
		var DEBUG = false

		private var sActivityHolder: ActivityHolder? = null

		/**
		 * 得到ActivityHader单例
		 *
		 * @return ActivityHader单例
		 */
		@Synchronized
		fun getInstance(): ActivityHolder {
			// @Synchronized on the companion method makes concurrent first calls create a single
			// instance, and that instance is never cleared.
			if (sActivityHolder == null) {
				sActivityHolder = ActivityHolder()
			}
			return sActivityHolder!!;
		}
	}

}
