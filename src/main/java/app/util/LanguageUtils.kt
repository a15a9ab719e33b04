/*
 * Stores and resolves the app's chosen locale. setAppLocale applies the locale to the application
 * context and to the given context. On API 24 and later it also replaces GlobalContext's attached
 * context. It then persists a "ll-CC" tag in a private preferences file and copies it to
 * AppSettings and ChannelConfig. getCurrentLocale reads that tag back, or, when none is stored,
 * picks the supported locale matching the system language. The overrides from
 * LanguageConfiguration apply that result. Only en-US and hi-IN are listed as supported.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.TextUtils
import app.context.GlobalContext
import app.locale.LanguageConfiguration
import app.locale.LocaleUtils
import app.log.Logger2
import app.product.impl.ChannelConfig
import app.storage.AppSettings
import java.util.Locale

/**
 * The Util about Language location
 */
object LanguageUtils: LanguageConfiguration() {

    private val TAG = "LanguageUtils";

    private val PREFS_NAME = "LANGUAGE_SETTING";

    private val LOCALE_KEY = "KEY_LOCALE"

    /**
     * Default returned when no locale has been stored, meaning the system language is followed.
     */
    private val FOLLOW_SYSTEM_VALUE = "VALUE_FOLLOW_SYSTEM"

    /**
     * Set the App Language to the target language
     *
     * @param locale terget Language
     */
    @JvmStatic
    @SuppressLint("ApplySharedPref")
    fun setAppLocale(context: Context, locale: Locale) {
        // The application context receives the locale whichever context is passed in. On API 24
        // and later, a configuration context carrying the locale replaces the attached context.
        val appApplicationContext = GlobalContext.getApplication().applicationContext
        applyLocale(appApplicationContext, locale)
        if (Build.VERSION.SDK_INT >= 24) {
            val globalContext = GlobalContext.getInstance()
            globalContext.setAttachedContext(
                createConfigurationContextWithLocale(appApplicationContext, locale))
        }
        applyLocale(context, locale)


        // Example: Locale("hi", "IN") gives "hi-IN", the form getCurrentLocale later splits on
        // "-".
        val language = formatLocaleTag(locale)
        // commit() writes synchronously, so a getCurrentLocale call right afterwards reads the new
        // tag.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(LOCALE_KEY, language).commit()

        AppSettings.setLocale(language)

        val uaInfo: ChannelConfig = ChannelConfig.getInstance()
        // packageId receives the language tag.
        uaInfo.packageId = language
        Logger2.debug(TAG, "setAppLocale:$language")
    }


    /**
     * A non-empty AppSettings value takes priority. "hi_IN", "hi-IN" and "hi" map to "hi-IN", and
     * any other value, such as "en-US", maps to "en". With nothing stored, the result comes from
     * comparing the current locale with LOCALE_HI.
     */
    @JvmStatic
    val defaultLanguage: String
        get() {
            val loc = AppSettings.getLocale()
            if (!TextUtils.isEmpty(loc)) {
                return when (loc) {
                    "hi_IN", "hi-IN", "hi" -> "hi-IN"
                    else -> "en"
                }
            }
            val context = GlobalContext.getContext()
            val curLoc = getCurrentLocale(context)
            return if (isSameLocale(curLoc, LocaleUtils.LOCALE_HI)) "hi-IN" else "en"
        }


    @JvmStatic
    fun getCurrentLocale(context: Context = GlobalContext.getApplication()): Locale {
        var currentLocale = systemLocale()
        val language = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(LOCALE_KEY, FOLLOW_SYSTEM_VALUE) ?: FOLLOW_SYSTEM_VALUE
        if (!TextUtils.equals(language, FOLLOW_SYSTEM_VALUE)) {
            // A stored "hi-IN" gives Locale("hi", "IN"). A tag that does not split into exactly
            // two parts, such as "hi", is logged and the system locale is kept.
            val splitLanguage = language.split("-").toTypedArray()
            if (splitLanguage.size != 2) {
                Logger2.error(TAG, "The string of $language is not in the correct format.")
            } else {
                currentLocale = Locale(splitLanguage[0], splitLanguage[1])
            }
        } else {
            val systemLocale = systemLocale()
            // The map is keyed by language, so at most one entry matches. A system locale with
            // language "hi" resolves to hi-IN, while a system locale such as French stays as the
            // system locale.
            for ((key, value) in getLocaleMap()) {
                if (TextUtils.equals(key, systemLocale.language)) {
                    currentLocale = value
                }
            }
        }
        return currentLocale
    }


    /**
     * A later locale with the same language would overwrite an earlier one in the map.
     */
    private fun getLocaleMap(): HashMap<String, Locale> {
        val supportedLocales = supportedLocales
        val localeMap = HashMap<String, Locale>()
        for (locale in supportedLocales) {
            localeMap[locale.language] = locale
        }
        return localeMap
    }

    private val supportedLocales: ArrayList<Locale>
        /**
         * Gets the list of all supported
         * country languages.
         *
         * @return the list of all supported
         * country languages.
         */
        private get() {
            // A new list is built on each access: en-US, copied from Locale.US, and hi-IN.
            val localeList: MutableList<Locale> = ArrayList()
            localeList.add(Locale(Locale.US.getLanguage(), Locale.US.getCountry()))
            localeList.add(Locale("hi", "IN"))
            return localeList as ArrayList<Locale>
        }

    @JvmStatic
    fun isSameLocale(currentLocale: Locale?, locale: Locale?): Boolean {
        return LocaleUtils.isSameLanguage(currentLocale, locale)
    }


    /**
     * On API 24 and later, returns a context configured with the stored or matched locale; on
     * older versions the context is returned unchanged.
     */
    override fun attachBaseContext(context: Context): Context {
        return if (Build.VERSION.SDK_INT >= 24) {
            createConfigurationContextWithLocale(context, getCurrentLocale(context))
        } else {
            context
        }
    }

    override fun applyCurrentLocale(context: Context) {
        // The locale is resolved through the application context's preferences and then applied to
        // the given context.
        applyLocale(context, getCurrentLocale())
    }

    fun setLanguage(lang: String) {
        // "in" also selects Hindi, and every other string selects en-US. The application context
        // is passed on, so the tag lands in the preferences getCurrentLocale reads by default.
        val myLocale: Locale = when (lang) {
            "hi_IN", "hi-IN", "in", "hi" -> Locale("hi", "IN")
            else -> Locale.US
        }
        val context = GlobalContext.getApplication()
        val appApplicationContext = context.applicationContext
        setAppLocale(appApplicationContext, myLocale)
    }

    fun getLocaleTag(context: Context = GlobalContext.getApplication()): String {
        return formatLocaleTag(getCurrentLocale(context))
    }

    fun formatLocaleTag(locale: Locale): String {
        // Example: Locale("EN", "us") gives "en-US". An empty country gives "en-", which
        // getCurrentLocale splits into two parts and reads as Locale("en", "").
        val builder = StringBuilder()
        builder.append(locale.language.lowercase(Locale.ENGLISH)).append("-")
            .append(locale.country.uppercase(Locale.ENGLISH))
        return builder.toString()
    }

}
