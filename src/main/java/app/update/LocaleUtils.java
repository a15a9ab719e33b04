/*
 * Compares locales and language tags, and turns server language values into one of four supported
 * tags and their Locale objects. resolveLanguageTag accepts either a display name or a tag and
 * returns a canonical tag. localeForTag runs it with an empty fallback, so any unrecognised input
 * ends at the caller's default Locale.
 */
package app.update;

import android.text.TextUtils;

import java.util.Locale;
import java.util.Objects;

/**
 * Utils for locale.
 */

public class LocaleUtils {
    public static final String LANG_EN = "en";
    public static final String NAME_ENGLISH = "English";

    public static final String LANG_VI_VN = "vi-VN";
    public static Locale localeVi = new Locale("vi", "VN");
    public static final String NAME_VIETNAMESE = "Tiếng Việt";

    public static final String LANG_ID_ID = "id-ID";
    public static final Locale LOCALE_ID_ID = new Locale("id", "ID");
    public static final String NAME_INDONESIAN = "Bahasa Indonesia";

    public static final String LANG_HI_IN = "hi-IN";
    public static final Locale LOCALE_HI_IN = new Locale("hi", "IN");
    public static final String NAME_HINDI = "हिंदी";

    public static boolean equalsIgnoreCaseSafe(String s1, String s2) {
        // TextUtils.equals treats two nulls as equal, so null against null returns true. Null
        // against "" fails this check and then the empty check below, giving false.
        if (TextUtils.equals(s1, s2)) {
            return true;
        }
        if (TextUtils.isEmpty(s1) || TextUtils.isEmpty(s2)) {
            return false;
        }
        return TextUtils.equals(s1.toLowerCase(), s2.toLowerCase());
    }

    public static boolean isSameLanguage(String locale1, String locale2) {
        if (TextUtils.equals(locale1, locale2)) {
            return true;
        }
        if (TextUtils.isEmpty(locale1) || TextUtils.isEmpty(locale2)) {
            return false;
        }
        // Wrapping each string in a Locale lowercases its language, so "EN" and "en" match.
        return TextUtils.equals(new Locale(locale1).getLanguage(), new Locale(locale2).getLanguage());
    }

    public static boolean isSameLanguageLocale(Locale l1, Locale l2) {
        if (Objects.equals(l1, l2)) {
            return true;
        }
        if (l1 == null || l2 == null) {
            return false;
        }
        return isSameLanguage(l1.getLanguage(), l2.getLanguage());
    }

    /**
     * check if 2 locale is same with language and country.
     */
    public static boolean isSameLocale(Locale l1, Locale l2) {
        if (Objects.equals(l1, l2)) {
            return true;
        }
        if (l1 == null || l2 == null) {
            return false;
        }
        // Countries are compared ignoring case. Two locales with empty countries pass, because
        // equal empty strings already match the first check in equalsIgnoreCaseSafe.
        if (isSameLanguage(l1.getLanguage(), l2.getLanguage())
                && equalsIgnoreCaseSafe(l1.getCountry(), l2.getCountry())) {
            return true;
        }
        return false;
    }

    /**
     * Resolve local language
     */
    public static String resolveLanguageTag(String serverLanguage, String defLocal) {
        if (TextUtils.isEmpty(serverLanguage)) {
            return defLocal;
        }

        // Display names for Hindi and Indonesian must match exactly, while the English and
        // Vietnamese names are matched ignoring case; tags always ignore case. For example
        // "ENGLISH" gives "en" and "hi-in" gives "hi-IN".
        if (NAME_HINDI.equals(serverLanguage) || LANG_HI_IN.equalsIgnoreCase(serverLanguage)) {
            return LANG_HI_IN;
        }
        if (NAME_INDONESIAN.equals(serverLanguage) || LANG_ID_ID.equalsIgnoreCase(serverLanguage)) {
            return LANG_ID_ID;
        }
        if (NAME_ENGLISH.equalsIgnoreCase(serverLanguage) || LANG_EN.equalsIgnoreCase(serverLanguage)) {
            return LANG_EN;
        }
        if (NAME_VIETNAMESE.equalsIgnoreCase(serverLanguage) || LANG_VI_VN.equalsIgnoreCase(serverLanguage)) {
            return LANG_VI_VN;
        }
        return defLocal;
    }

    /**
     * Get local language
     */
    public static Locale localeForTag(String tag, Locale defLocale) {
        if (TextUtils.isEmpty(tag)) {
            return defLocale;
        }
        // The empty default makes an unrecognised tag come back empty, which is how this method
        // detects it and returns defLocale. For example "Tiếng Việt" resolves to "vi-VN" and then
        // to localeVi.
        String lan = resolveLanguageTag(tag, "");
        if (TextUtils.isEmpty(lan)) {
            return defLocale;
        }
        Locale locale;
        switch (lan) {
            case LANG_EN:
                locale = Locale.ENGLISH;
                break;
            case LANG_ID_ID:
                locale = LOCALE_ID_ID;
                break;
            case LANG_HI_IN:
                locale = LOCALE_HI_IN;
                break;
            case LANG_VI_VN:
                locale = localeVi;
                break;
            default:
                locale = defLocale;
                break;
        }
        return locale;
    }
}
