/*
 * Provides text helpers for the JavaScript bridge. One recognises values that JavaScript may send
 * as empty, and the other backslash-escapes single quotes and backslashes for use inside a
 * single-quoted script string.
 */
package app.res;

import android.text.TextUtils;

public class UrlEncoder {

    public static final String JAVASCRIPT_PREFIX = "javascript:";

    public static boolean isEmptyOrNullish(String s) {
        // Returns true for null, empty text, and the words null or undefined in any letter case,
        // such as UNDEFINED.
        return TextUtils.isEmpty(s) || "null".equalsIgnoreCase(s) || "undefined".equalsIgnoreCase(s);
    }

    public static String escapeQuotes(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        // Text with nothing to escape is returned as the same instance without copying.
        if (!text.contains("\\") && !text.contains("'")) {
            return text;
        }

        // estimate the escaped capacity, rounded to a multiple of 16
        int size = text.length();
        // Long text is scanned to count the escapes exactly, while short text just gets 16 to 31
        // characters of slack. For example, 100 characters give (100 + 31) / 16 = 8 blocks, a
        // 128-character buffer. 5000 characters with 10 escapable ones give 5010, then 314 blocks,
        // 5024.
        if (size >= 4096) {
            for (int index = 0; index < text.length(); index++) {
                if ("'\\".indexOf(text.charAt(index)) != -1) {
                    size++;
                }
            }

            size = (size + 15) / 16;
        }
        else {
            size = (size + 31) / 16;
        }

        StringBuilder buffer = new StringBuilder(size * 16);
        for (int index = 0; index < text.length(); index++) {
            char ch = text.charAt(index);
            if ("'\\".indexOf(ch) != -1) {
                buffer.append("\\");
                buffer.append(ch);
            }
            else {
                buffer.append(ch);
            }
        }

        return buffer.toString();
    }
}
