/*
 * Compares locales and language tags, and maps a small set of supported languages, given either as
 * tags or as display names, to canonical tags and Locale constants. normalizeLanguageTag does the
 * mapping and toLocale builds on it. Both return the fallback the caller passes in whenever the
 * input is empty or unrecognised.
 */
package app.bottomtab;

import android.text.TextUtils;

import java.util.Locale;
import java.util.Objects;

public class LocaleUtils {
    public static final String TAG_EN = "en";
    public static final String TAG_HI_IN = "hi-IN";
    public static final String TAG_ID_ID = "id-ID";
    public static final String TAG_VI_VN = "vi-VN";
    public static final String NAME_ENGLISH = "English";
    public static final String NAME_HINDI = "\u0939\u093f\u0902\u0926\u0940";
    public static final String NAME_INDONESIAN = "Bahasa Indonesia";
    public static final String NAME_VIETNAMESE = "Ti\u1ebfng Vi\u1ec7t";
    public static final Locale LOCALE_HI_IN = new Locale("hi", "IN");
    public static final Locale LOCALE_ID_ID = new Locale("id", "ID");
    public static Locale LOCALE_VI_VN = new Locale("vi", "VN");

    /**
     * Compares ignoring case. Two nulls or two identical strings match, but null and an empty
     * string do not: the first check fails and the second sees an empty side.
     */
    public static boolean isSameTag(String left, String right) {
        if (TextUtils.equals(left, right)) {
            return true;
        }
        if (TextUtils.isEmpty(left) || TextUtils.isEmpty(right)) {
            return false;
        }
        return TextUtils.equals(left.toLowerCase(), right.toLowerCase());
    }

    public static boolean isSameLanguageTag(String left, String right) {
        if (TextUtils.equals(left, right)) {
            return true;
        }
        if (TextUtils.isEmpty(left) || TextUtils.isEmpty(right)) {
            return false;
        }
        // The Locale constructor treats the whole string as the language and lowercases it, so
        // "EN" matches "en" but "en-US" does not match "en".
        return TextUtils.equals(new Locale(left).getLanguage(), new Locale(right).getLanguage());
    }

    public static boolean isSameLanguage(Locale left, Locale right) {
        if (Objects.equals(left, right)) {
            return true;
        }
        if (left == null || right == null) {
            return false;
        }
        return isSameLanguageTag(left.getLanguage(), right.getLanguage());
    }

    public static boolean isSameLocale(Locale left, Locale right) {
        if (Objects.equals(left, right)) {
            return true;
        }
        if (left == null || right == null) {
            return false;
        }
        // The language must match and the country must match ignoring case. So hi_IN and HI_in
        // agree, but hi_IN and plain hi differ.
        return isSameLanguageTag(left.getLanguage(), right.getLanguage()) && isSameTag(left.getCountry(), right.getCountry());
    }

    /**
     * The Hindi display name must match exactly, while the other names and all tags ignore case.
     * For example "ID-id" returns "id-ID" and "fr" returns fallback.
     */
    public static String normalizeLanguageTag(String languageTag, String fallback) {
        if (TextUtils.isEmpty(languageTag)) {
            return fallback;
        }
        if (NAME_HINDI.equals(languageTag)
                || TAG_HI_IN.equalsIgnoreCase(languageTag)) {
            return TAG_HI_IN;
        }
        if (NAME_INDONESIAN.equals(languageTag)
                || TAG_ID_ID.equalsIgnoreCase(languageTag)) {
            return TAG_ID_ID;
        }
        if (NAME_ENGLISH.equalsIgnoreCase(languageTag)
                || TAG_EN.equalsIgnoreCase(languageTag)) {
            return TAG_EN;
        }
        if (NAME_VIETNAMESE.equalsIgnoreCase(languageTag)
                || TAG_VI_VN.equalsIgnoreCase(languageTag)) {
            return TAG_VI_VN;
        }
        return fallback;
    }

    public static Locale toLocale(String tag, Locale fallback) {
        Locale locale;
        if (TextUtils.isEmpty(tag)) {
            return fallback;
        }
        // With an empty fallback, any unrecognised tag comes back empty here, which sends it to
        // the caller's fallback.
        String normalizedTag = normalizeLanguageTag(tag, "");
        if (TextUtils.isEmpty(normalizedTag)) {
            return fallback;
        }
        switch (normalizedTag) {
            case TAG_EN:
                locale = Locale.ENGLISH;
                break;
            case TAG_HI_IN:
                locale = LOCALE_HI_IN;
                break;
            case TAG_ID_ID:
                locale = LOCALE_ID_ID;
                break;
            case TAG_VI_VN:
                locale = LOCALE_VI_VN;
                break;
            default:
                locale = fallback;
                break;
        }
        return locale;
    }
}
