/*
 * Maps language names, tags and Locale objects for four languages: Hindi, English, Indonesian and
 * Vietnamese. normalizeLanguage turns a display name or tag into one canonical code, and
 * localeFromTag turns that code into a fixed Locale or falls back to the caller's default. The
 * isSame helpers compare case-insensitively, and a null or empty side matches only an identical
 * value.
 */
package app.locale;

import android.text.TextUtils;

import java.util.Locale;
import java.util.Objects;

public class LocaleUtils {
    public static final Locale LOCALE_EN;
    public static final Locale LOCALE_HI;
    public static final Locale LOCALE_ID;
    public static Locale viLocale;
    public static final String CODE_HI = "hi-IN";
    public static final String NAME_HI = "हिंदी";
    public static final String CODE_EN = "en";
    public static final String NAME_EN = "English";
    public static final String CODE_ID = "id-ID";
    public static final String NAME_ID = "Bahasa Indonesia";
    public static final String CODE_VI = "vi-VN";
    public static final String NAME_VI = "Tiếng Việt";

    static {
        LOCALE_HI = new Locale("hi", "IN");
        LOCALE_EN = Locale.ENGLISH;
        LOCALE_ID = new Locale("id", "ID");
        viLocale = new Locale("vi", "VN");
    }

    /**
     * Compares case-insensitively, so IN and in match. If one side is empty, the result is false
     * unless both sides are identical.
     */
    public static boolean isSameTag(String str, String str2) {
        if (TextUtils.equals(str, str2)) {
            return true;
        }
        if (!TextUtils.isEmpty(str)) {
            if (TextUtils.isEmpty(str2)) {
                return false;
            }
            return TextUtils.equals(str.toLowerCase(), str2.toLowerCase());
        }
        return false;
    }

    public static boolean isSameLanguageCode(String str, String str2) {
        if (TextUtils.equals(str, str2)) {
            return true;
        }
        if (!TextUtils.isEmpty(str)) {
            if (TextUtils.isEmpty(str2)) {
                return false;
            }
            // Compares only the language Locale derives from each string, so EN and en match.
            return TextUtils.equals(new Locale(str).getLanguage(), new Locale(str2).getLanguage());
        }
        return false;
    }

    public static boolean isSameLanguage(Locale locale, Locale locale2) {
        if (Objects.equals(locale, locale2)) {
            return true;
        }
        if (locale != null && locale2 != null) {
            return isSameLanguageCode(locale.getLanguage(), locale2.getLanguage());
        }
        return false;
    }

    /**
     * Both language and country must match, so en_US and en_GB differ here, while isSameLanguage
     * treats them as equal.
     */
    public static boolean isSameLocale(Locale locale, Locale locale2) {
        if (Objects.equals(locale, locale2)) {
            return true;
        }
        if (locale != null && locale2 != null) {
            return isSameLanguageCode(locale.getLanguage(), locale2.getLanguage()) && isSameTag(locale.getCountry(), locale2.getCountry());
        }
        return false;
    }

    /**
     * The Hindi and Indonesian names must match exactly, while the English and Vietnamese names
     * ignore case. Codes always ignore case. For example, HI-in gives hi-IN and fr gives the
     * fallback.
     */
    public static String normalizeLanguage(String str, String str2) {
        if (TextUtils.isEmpty(str)) {
            return str2;
        }
        if (NAME_HI.equals(str) || CODE_HI.equalsIgnoreCase(str)) {
            return CODE_HI;
        }
        if (NAME_ID.equals(str) || CODE_ID.equalsIgnoreCase(str)) {
            return CODE_ID;
        }
        if (!NAME_EN.equalsIgnoreCase(str) && !CODE_EN.equalsIgnoreCase(str)) {
            return NAME_VI.equalsIgnoreCase(str) || CODE_VI.equalsIgnoreCase(str) ? CODE_VI : str2;
        }
        return CODE_EN;
    }

    public static Locale localeFromTag(String str, Locale locale) {
        if (TextUtils.isEmpty(str)) {
            return locale;
        }
        // With an empty fallback, an unknown tag comes back empty, so the next check returns the
        // default. For example, English gives LOCALE_EN and fr gives locale.
        String normalizeLanguage = normalizeLanguage(str, "");
        if (TextUtils.isEmpty(normalizeLanguage)) {
            return locale;
        }
        switch (normalizeLanguage) {
            case CODE_EN:
                return LOCALE_EN;
            case CODE_HI:
                return LOCALE_HI;
            case CODE_ID:
                return LOCALE_ID;
            case CODE_VI:
                return viLocale;
            default:
                return locale;
        }
    }
}
