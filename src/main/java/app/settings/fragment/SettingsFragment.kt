/*
 * Settings menu screen: onCreateView inflates the layout and wires every entry before returning
 * it. The sound and vibration rows keep their state in AppSettings. A tap flips the stored flag,
 * and refreshToggles reads it back into both switches; onResume repeats this so the UI matches
 * values changed elsewhere. Two further entries navigate through replaceWith, one to a page built
 * by ArchiveFiles and one to WebDebugFragment.
 */
package app.settings.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.sdk.GameCoreModule
import app.storage.AppSettings
import app.settings.res.IdRes
import app.settings.res.LayoutRes2
import app.settings.res.StringRes2
import com.dallerel.android.center.settings.view.TPSettingsEntryItemView
import com.xl.basic.xlui.widget.NavigationTitleBar

/**
 * 单页子设置入口：负责展示导航按钮、开关和调试模式入口。
 */
class SettingsFragment : NavFragment() {

    private var soundToggle: TPSettingsEntryItemView? = null
    private var vibrationToggle: TPSettingsEntryItemView? = null

    companion object FACTORY {

        @JvmStatic
        fun newInstance(from: String): SettingsFragment {
            return SettingsFragment()
        }
    }

    /**
     * 集中绑定所有 View。
     */
    private fun bindViews(view: View) {
        // 标题栏返回按钮：退回上一页面。
        view.findViewById<NavigationTitleBar>(IdRes.titleBar)?.apply {
            setTitle(resources.getString(StringRes2.settingsTitle))
            setOnBackClick(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    popBackOrExit()
                }
            })
        }

        // 点击入口打开 [ArchiveFiles] 提供的页面。
        view.findViewById<View>(IdRes.archiveEntry)!!.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    openDebugPage()
                }
            }
        )

        // 音效开关（开启/关闭）。
        soundToggle = view.findViewById<TPSettingsEntryItemView>(IdRes.soundSwitch)?.apply {
            // The inner switch is made unclickable so taps reach the row listener, which owns the
            // toggle logic.
            setSwitchBtnClickable(false)
        }.also { item ->
            item?.setSwitchBtnChecked(AppSettings.isVoiceEffectEnabled())
        }
        soundToggle?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reads the current flag and writes its inverse, e.g. true becomes false, then the
                // switches are redrawn from storage rather than flipped locally.
                AppSettings.setVoiceEffectEnabled(
                    !AppSettings.isVoiceEffectEnabled()
                )
                refreshToggles()
            }
        })

        // 震动开关（开启/关闭）。
        vibrationToggle = view.findViewById<TPSettingsEntryItemView>(IdRes.vibrationSwitch)?.apply {
            setSwitchBtnClickable(false)
        }.also { item ->
            item?.setSwitchBtnChecked(AppSettings.isVibrationEnabled())
        }
        vibrationToggle?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AppSettings.setVibrationEnabled(
                    !AppSettings.isVibrationEnabled()
                )
                refreshToggles()
            }
        })

        // Debug 模式入口：仅在宿主环境开启调试时显示，点击打开 WebView 调试页。
        val debugEntry = view.findViewById<TPSettingsEntryItemView>(IdRes.debugEntry)!!
        // The entry is only made visible here; outside debug its visibility stays whatever the
        // layout declares.
        val hostEnv = GameCoreModule.getInstance().platformInfo
        if (hostEnv.isDebug()) {
            debugEntry.visibility = View.VISIBLE
        }

        // The listener is set regardless of visibility, but a hidden view receives no taps.
        debugEntry.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
               replaceWith(WebDebugFragment())
            }
        })
    }


    /**
     * 刷新音效/震动开关按钮状态，确保 UI 与实时设置一致。
     */
    private fun refreshToggles() {
        // Clickability is reset along with the checked state on every refresh, keeping taps on the
        // row.
        soundToggle?.setSwitchBtnClickable(false)
        soundToggle?.setSwitchBtnChecked(AppSettings.isVoiceEffectEnabled())
        vibrationToggle?.setSwitchBtnClickable(false)
        vibrationToggle?.setSwitchBtnChecked(AppSettings.isVibrationEnabled())
    }

    override fun onResume() {
        super.onResume()
        // Coming back from another page picks up settings changed there.
        refreshToggles()
    }

    /**
     * 打开 [ArchiveFiles] 提供的页面。
     */
    private fun openDebugPage() {
        // Builds a fresh fragment from the ArchiveFiles factory on every tap.
        replaceWith(ArchiveFiles.debugFragmentFactory.create())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(LayoutRes2.fragmentSettings, container, false)
        bindViews(view)
        return view
    }

}
