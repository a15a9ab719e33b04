/*
 * Shows an English/Hindi language picker. The layout is inflated, the title bar and back action
 * are set up, and both switches are set from the current locale. Tapping the entry for a language
 * that is not already active applies that locale. It then opens the main deep-link route and
 * finishes the host activity.
 */
package app.settings.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.deeplink.DeepLinkRoutes
import app.locale.LocaleUtils
import app.settings.R
import app.util.LanguageUtils
import com.dallerel.android.center.settings.view.TPSettingsLanguageEntryItemView
import com.xl.basic.xlui.widget.NavigationTitleBar

class LanguageSettingsFragment : NavFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): LanguageSettingsFragment = LanguageSettingsFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false for attachToRoot leaves attaching the returned view to the fragment
        // machinery.
        return inflater.inflate(R.layout.fragment_language_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val titleBar = view.findViewById<NavigationTitleBar>(R.id.navigation_titlebar)
        // If the layout has no title bar view, both the title and the back handling are skipped.
        titleBar?.also {
            it.setTitle(it.resources.getString(R.string.language_title))
            it.setOnBackClick(object : View.OnClickListener {
                override fun onClick(v: View) = popBackOrExit()
            })
        }

        // The fragment's view is already set when onViewCreated runs, so refreshSwitches does not
        // return early here.
        refreshSwitches()

        view.findViewById<View>(R.id.entry_english)!!.setOnClickListener {
            val current = LanguageUtils.getCurrentLocale()
            // Tapping the language that is already active does nothing, which avoids a needless
            // restart of the main screen.
            if (LanguageUtils.isSameLocale(current, LocaleUtils.LOCALE_EN)) {
                return@setOnClickListener
            }
            // activity!! throws if the click arrives after the fragment is detached.
            LanguageUtils.setAppLocale(activity!!, LocaleUtils.LOCALE_EN)
            openMainAndFinish()
        }
        view.findViewById<View>(R.id.entry_hindi)!!.setOnClickListener {
            val current = LanguageUtils.getCurrentLocale()
            if (LanguageUtils.isSameLocale(current, LocaleUtils.LOCALE_HI)) {
                return@setOnClickListener
            }
            LanguageUtils.setAppLocale(activity!!, LocaleUtils.LOCALE_HI)
            openMainAndFinish()
        }
    }

    /**
     * Only a locale matching LOCALE_HI checks Hindi. Any other locale, including one that is
     * neither English nor Hindi, checks English, so exactly one switch is always on.
     */
    private fun refreshSwitches() {
        val root = view ?: return
        val current = LanguageUtils.getCurrentLocale()
        val isHindi = LanguageUtils.isSameLocale(current, LocaleUtils.LOCALE_HI)
        root.findViewById<TPSettingsLanguageEntryItemView>(R.id.entry_english)!!.setSwitchBtnChecked(!isHindi)
        root.findViewById<TPSettingsLanguageEntryItemView>(R.id.entry_hindi)!!.setSwitchBtnChecked(isHindi)
    }

    /**
     * The intent is started only while attached, and context!! is only reached inside that check.
     */
    private fun openMainAndFinish() {
        if (activity != null) {
            val intent = DeepLinkRoutes.resolveIntent(
                context!!,
                Uri.parse(DeepLinkRoutes.baseUri + "/main?from=language"),
                null
            )
            startActivity(intent)
        }
        // Finishing the host after starting the main route leaves the main screen, with the new
        // locale, in front.
        activity?.finish()
    }
}
