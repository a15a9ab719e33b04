/*
 * Both hooks in the base change nothing, so only an override picks a locale. applyLocale changes a
 * context's resources in place; createConfigurationContextWithLocale leaves them and returns a new
 * context; both go through setLocale on a copied configuration.
 */
package app.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * Applies an app language to contexts: base of the app's language settings (LanguageUtils), which
 * decides the locale that {@link #attachBaseContext} and {@link #applyCurrentLocale} apply.
 */
public class LanguageConfiguration {

    /** The device's own locale, whatever locale the app has set on its resources. */
    public static Locale getSystemLocale() {
        Configuration config = Resources.getSystem().getConfiguration();
        // LocaleList exists from API 24; earlier releases keep one locale in the locale field, and
        // get(0) is the first choice.
        return Build.VERSION.SDK_INT >= 24 ? config.getLocales().get(0) : config.locale;
    }

    public Locale systemLocale() {
        return getSystemLocale();
    }

    /** The context an activity or the application attaches; this base keeps it as it is. */
    public Context attachBaseContext(Context context) {
        return context;
    }

    public void applyCurrentLocale(Context context) {
    }

    /** Sets the locale on the context's resources (and as the default locale). */
    public void applyLocale(Context context, Locale locale) {
        if (context == null || locale == null) {
            return;
        }
        // setDefault changes the default for the whole process, so formatting without an explicit
        // locale follows it too.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        setLocale(config, locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /** A context of the given one whose resources resolve in the locale. */
    public Context createConfigurationContextWithLocale(Context context, Locale locale) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        setLocale(config, locale);
        return context.createConfigurationContext(config);
    }

    private static void setLocale(Configuration config, Locale locale) {
        if (Build.VERSION.SDK_INT >= 24) {
            // A list of one locale replaces any fallback locales the configuration had.
            config.setLocales(new LocaleList(locale));
        } else {
            config.setLocale(locale);
        }
    }
}
