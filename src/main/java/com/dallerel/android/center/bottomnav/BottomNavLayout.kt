/*
 * Lays out a horizontal row of equal-width bottom navigation tabs, one per HomePageInfo entry, and
 * tracks which tab is highlighted. setTabs must run first. It creates each BottomNavItemView, adds
 * it to the layout and stores it in tabViews, so selectTab can reach it by index. A click only
 * forwards the tab's index, view and info to the registered OnTabSelectedListener. Highlighting
 * changes only through selectTab, which returns the old tab to normal and shows the new one as
 * selected.
 */
package com.dallerel.android.center.bottomnav

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.bottomtab.BottomNavItemView
import app.bottomtab.HomePageInfo

class BottomNavLayout : LinearLayout {

    private var selectedTab: BottomNavItemView? = null
    private val tabViews = mutableListOf<BottomNavItemView>()
    private var listener: OnTabSelectedListener? = null

    constructor(context: Context?) : super(context) {
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context?) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /**
     * 选中指定tab
     * @param pos tab索引位置
     * @param isWithAnim 是否需要播放动画，默认：true
     */
    fun selectTab(pos: Int, isWithAnim: Boolean = true) {
        // Indexing tabViews throws if pos is outside the tabs added by setTabs.
        tabViews[pos].apply {
            // Reselecting the current tab returns early, so its animation does not replay.
            if (this == selectedTab) {
                return
            }
            selectedTab?.showNormal()
            showSelected(isWithAnim)
            selectedTab = this
        }
    }

    /**
     * 设置tab的选中回调
     */
    fun setOnTabSelectedListener(onTabSelectedListener: OnTabSelectedListener) {
        listener = onTabSelectedListener
    }

    fun setTabs(tabs: List<HomePageInfo>) {
        tabs.forEachIndexed { index: Int, homePageInfo: HomePageInfo ->
            val tabView = BottomNavItemView(context).apply {
                setNavInfo(homePageInfo)
            }
            addView(tabView)
            tabView.setOnClickListener(TabClickListener(index, tabView, homePageInfo, this))
            tabViews.add(tabView)
        }
    }

    /**
     * setTabs calls addView without params, so each tab gets these: zero width and weight 1. With
     * four tabs, each takes a quarter of the width.
     */
    override fun generateDefaultLayoutParams() = LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
        weight = 1f
    }

    interface OnTabSelectedListener {

        fun onTabSelected(pos: Int, tabView: BottomNavItemView, homePageInfo: HomePageInfo)
    }

    class TabClickListener(
        private val position: Int,
        private val tabView: BottomNavItemView,
        private val homePageInfo: HomePageInfo,
        private val layout: BottomNavLayout
    ) : OnClickListener {
        override fun onClick(v: View) {
            // With no listener set, a click does nothing.
            layout.listener?.onTabSelected(position, tabView, homePageInfo)
        }
    }
}
