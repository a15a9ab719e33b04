/*
 * Both calls find the activity's content frame first and do nothing for a null or finishing
 * activity; the notice is recognised by its view tag, so show adds at most one and hide removes
 * whichever one is there.
 */
package app.network

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dallerel.android.R

/**
 * The notice laid over a screen's content while the network is down (AppUtil.showNetworkError).
 */
object NetworkLoadingManager {
    private const val TAG_NETWORK_ERROR = "network_error_view"

    fun showNetworkError(activity: FragmentActivity?) {
        val content = contentOf(activity) ?: return
        if (content.findViewWithTag<View>(TAG_NETWORK_ERROR) != null) {
            return
        }
        val notice = TextView(content.context).apply {
            tag = TAG_NETWORK_ERROR
            setText(R.string.net_error)
            gravity = Gravity.CENTER
            // Taps stay on the notice, not on the page under it.
            isClickable = true
        }
        // The content frame is a FrameLayout, and a child added last is drawn on top, so the
        // full-size notice covers the page.
        content.addView(notice, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun hideNetworkError(activity: FragmentActivity?) {
        val content = contentOf(activity) ?: return
        content.findViewWithTag<View>(TAG_NETWORK_ERROR)?.let { content.removeView(it) }
    }

    private fun contentOf(activity: FragmentActivity?): ViewGroup? {
        if (activity == null || activity.isFinishing) {
            return null
        }
        // android.R.id.content is the frame that holds the activity's set content view.
        return activity.findViewById(android.R.id.content)
    }
}
