/*
 * Helpers for URL strings: form-encode values, splice a query in ahead of the fragment, turn maps
 * into queries and queries into decoded pairs, and compare URLs by page. UTF-8 is the default
 * charset. On bad input each helper hands back its input or an empty result instead of throwing.
 */
package app.coreutils.url;

import android.net.Uri;
import android.text.TextUtils;

import androidx.core.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Building and reading URLs: query strings, encoding, hosts.
 */
public final class UrlUtils {
    private UrlUtils() {
    }

    public static String encode(String text) {
        return encode(text, "UTF-8");
    }

    /** Form-encodes the text ("a b&c" gives "a+b%26c"); null gives "". */
    public static String encode(String text, String charset) {
        if (text == null) {
            return "";
        }
        try {
            // An empty charset falls back to UTF-8; spaces become '+' as in form encoding, not
            // %20.
            return URLEncoder.encode(text, TextUtils.isEmpty(charset) ? "UTF-8" : charset);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name returns the text unencoded.
            return text;
        }
    }

    public static String urlEncode(String text) {
        return encode(text, "UTF-8");
    }

    /** Appends "a=1&b=2" to the URL's query, ahead of any fragment; an empty query leaves the URL as it is. */
    public static String appendQuery(String url, String query) {
        if (TextUtils.isEmpty(query) || url == null) {
            return url;
        }
        // Drops one leading '?' or '&' so the separator chosen below isn't doubled.
        if (query.startsWith("?") || query.startsWith("&")) {
            query = query.substring(1);
        }
        // Splits off the fragment so the query lands before it: "/p#top" with "a=1" gives
        // "/p?a=1#top".
        int hash = url.indexOf('#');
        String base = hash >= 0 ? url.substring(0, hash) : url;
        String fragment = hash >= 0 ? url.substring(hash) : "";
        // No '?' yet adds '?', a trailing '?' or '&' adds nothing, anything else adds '&'; e.g.
        // "/p?x=1" with "a=1" gives "/p?x=1&a=1".
        String sep = !base.contains("?") ? "?" : (base.endsWith("?") || base.endsWith("&") ? "" : "&");
        return base + sep + query + fragment;
    }

    /** Appends each entry, encoded, as name=value to the URL's query. */
    public static String appendParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            // encode turns a null key or value into an empty one; pairs follow the map's iteration
            // order.
            query.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return appendQuery(url, query.toString());
    }

    /** The name/value pairs of a query string ("a=1&b" gives a→1, b→""), decoded, in order. */
    public static List<Pair<String, String>> parseQuery(String query) {
        List<Pair<String, String>> pairs = new ArrayList<>();
        if (TextUtils.isEmpty(query)) {
            return pairs;
        }
        // Empty parts such as the one in "a=1&&b" are skipped.
        for (String part : query.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            // Only the first '=' splits, so "a=b=c" gives a→"b=c".
            int eq = part.indexOf('=');
            String name = eq >= 0 ? part.substring(0, eq) : part;
            String value = eq >= 0 ? part.substring(eq + 1) : "";
            // decode turns '+' back into a space, the reverse of encode.
            pairs.add(Pair.create(decode(name), decode(value)));
        }
        return pairs;
    }

    public static List<Pair<String, String>> parsePairs(String query) {
        return parseQuery(query);
    }

    public static String getHost(String url) {
        // Also null when Uri finds no host, as for a relative path.
        return TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
    }

    public static boolean isHttpUri(Uri uri) {
        return uri != null && ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()));
    }

    /** True when both URLs name the same page: scheme, host, port and path, whatever query or fragment. */
    public static boolean isSameUrl(String a, String b) {
        // Two nulls, or identical strings, match at once.
        if (TextUtils.equals(a, b)) {
            return true;
        }
        // After that, one empty side never matches, so "" and null differ.
        if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) {
            return false;
        }
        return TextUtils.equals(page(a), page(b));
    }

    private static String page(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort() + path;
    }

    private static String decode(String text) {
        try {
            // A broken %-sequence makes URLDecoder throw IllegalArgumentException, and then the
            // raw text is kept.
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
