/*
 * Base for settings screens that adds navigation helpers: finishing the host activity, stepping
 * back or handing back to the activity, and swapping in a fragment with shared animations on the
 * back stack, which is what lets the back helper pop it later.
 */
package app.settings.fragment

import androidx.fragment.app.Fragment
import app.settings.res.AnimRes
import app.settings.res.IdRes

/**
 * 导航类 Fragment 基类。
 * 提供 fragment 容器跳转、退出、finish 相关的快捷方法，
 * 供 SettingsFragment 等导航页面继承使用。
 */
open class NavFragment : Fragment() {

    /** 结束宿主 Activity。 */
    fun finishActivity() {
        activity?.finish()
    }

    /** 返回栈多于一项时返回上一个 fragment；否则交由 Activity 处理返回。 */
    fun popBackOrExit() {
        val fm = fragmentManager
        if (fm != null) {
            // With one entry, the first screen is showing, so the activity handles back instead.
            if (fm.backStackEntryCount > 1) {
                fm.popBackStack()
            } else {
                activity?.onBackPressed()
            }
        }
    }

    /** 导航到目标 fragment，使用统一动画并加入返回栈。 */
    fun replaceWith(fragment: Fragment) {
        fragmentManager?.beginTransaction()
            ?.setCustomAnimations(
                AnimRes.fragmentEnter,
                AnimRes.fragmentExit,
                AnimRes.fragmentPopEnter,
                AnimRes.fragmentPopExit
            )
            ?.replace(IdRes.fragmentContainer, fragment)
            ?.addToBackStack(null)
            ?.commit()
    }
}
