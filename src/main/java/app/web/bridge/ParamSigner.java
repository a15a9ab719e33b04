/*
 * Signs a parameter map by copying it into ascending key order and adding a "verify" entry, the
 * MD5 hex of all values joined in that order plus a fixed suffix.
 */
package app.web.bridge;

import androidx.annotation.Nullable;

import app.hash.HashUtils;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class ParamSigner {

    public static Map<String, Object> sign(Map<String, Object> params) {
        // Null or empty input is returned as-is, without a "verify" entry.
        if (params == null || params.isEmpty()) {
            return params;
        }
        Map<String, Object> sorted = sortKeys(params);
        if (sorted == null) {
            return null;
        }
        // Values in key order followed by the key, hashed into "verify"
        StringBuilder builder = new StringBuilder();
        // Keys are not hashed, only values; for {b=2, a=1} the string is "12" followed by the
        // suffix. A null value appends "null".
        for (Map.Entry<String, Object> entry : sorted.entrySet()) {
            builder.append(entry.getValue());
        }
        builder.append("#VERIFY_KEY_PLACEHOLDER#");
        // A "verify" key already present is hashed with the other values, then overwritten.
        sorted.put("verify", HashUtils.md5HexString(builder.toString()));
        return sorted;
    }

    @Nullable
    public static Map<String, Object> sortKeys(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        // A null key makes the comparator throw NullPointerException.
        Map<String, Object> sorted = new TreeMap<>(new KeyComparator());
        sorted.putAll(params);
        return sorted;
    }

    /**
     * Uses natural String order; the private constructor limits creation to ParamSigner.
     */
    public static class KeyComparator implements Comparator<String> {
        private KeyComparator() {
        }

        @Override
        public int compare(String o1, String o2) {
            return o1.compareTo(o2);
        }
    }
}
