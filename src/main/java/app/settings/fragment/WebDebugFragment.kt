/*
 * Shows one switch that turns on WebView remote debugging: the switch starts unchecked with its
 * own click disabled, and tapping the row checks it and enables debugging.
 */
package app.settings.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.settings.res.IdRes
import app.settings.res.LayoutRes2
import app.settings.res.StringRes2
import com.dallerel.android.center.settings.view.TPSettingsEntryItemView
import com.xl.basic.xlui.widget.NavigationTitleBar

/**
 * WebView 远程调试模式页面。
 * 负责展示开关，点击后调用 [WebView.setWebContentsDebuggingEnabled] 开启调试。
 */
class WebDebugFragment : NavFragment() {

    /**
     * Keeps the fragment root so it can find the switch on click; each tap only sets it checked
     * and enabled, and nothing here turns debugging off.
     */
    private class DebugSwitchClickListener(
        private val rootView: View
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            rootView.findViewById<TPSettingsEntryItemView>(IdRes.webDebugSwitch)
                ?.setSwitchBtnChecked(true)
            // This static call affects every WebView in the app process, not one instance.
            WebView.setWebContentsDebuggingEnabled(true)
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutRes2.fragmentWebDebug, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 初始化标题栏与返回逻辑，点击返回时优先退回上一页面。
        view.findViewById<NavigationTitleBar>(IdRes.titleBar)?.apply {
            setTitle(resources.getString(StringRes2.settingsTitle))
            setOnBackClick(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    popBackOrExit()
                }
            })
        }

        view.findViewById<TPSettingsEntryItemView>(IdRes.webDebugSwitch)!!.apply {
            // Reset to unchecked each time the view is created, whether or not debugging was
            // enabled earlier.
            setSwitchBtnChecked(false)
            setSwitchBtnClickable(false)
            setOnClickListener(DebugSwitchClickListener(view))
        }
    }
}
