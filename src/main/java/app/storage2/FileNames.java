/*
 * String helpers that pull file names and extensions out of paths, URLs and Content-Disposition
 * headers, plus a path equality check on disk. getFileName is the base: it cuts the query and
 * fragment with stripQuery and keeps the last segment. getExtension and extractName both build on
 * it.
 */
package app.storage2;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Names, extensions and path comparisons of files, local paths and URLs.
 */
public final class FileNames {
    /**
     * Matches filename= or filename*=, with an optional charset'language' prefix and optional
     * quotes, and captures up to a quote or semicolon. For example, filename*=UTF-8''a%20b.txt
     * captures a%20b.txt, which decodes to "a b.txt".
     */
    private static final Pattern DISPOSITION_NAME =
            Pattern.compile("filename\\*?\\s*=\\s*(?:[\\w-]+'[\\w-]*')?\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);

    private FileNames() {
    }

    public static String getFileName(String path) {
        return getFileName(path, false);
    }

    /** The last segment of a path or URL, without query or fragment; stripExtension drops ".ext". */
    public static String getFileName(String path, boolean stripExtension) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = stripQuery(path);
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with its only dot whole: "dir/.cfg" stays ".cfg", while
        // "dir/a.tar.gz?x=1" gives "a.tar".
        return stripExtension && dot > 0 ? name.substring(0, dot) : name;
    }

    public static String nameOf(File file) {
        return file == null ? "" : file.getName();
    }

    /** "a/b.PNG" gives "PNG", or ".PNG" with withDot; "" when the name has no extension. */
    public static String getExtension(String path, boolean withDot) {
        String name = getFileName(path, false);
        int dot = name.lastIndexOf('.');
        // A trailing dot counts as no extension, so "b." gives "".
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return withDot ? name.substring(dot) : name.substring(dot + 1);
    }

    public static boolean isSamePath(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        try {
            // Canonical paths resolve ".." and symbolic links; when that fails, the absolute paths
            // are compared instead.
            return new File(a).getCanonicalPath().equals(new File(b).getCanonicalPath());
        } catch (IOException e) {
            return new File(a).getAbsolutePath().equals(new File(b).getAbsolutePath());
        }
    }

    /** The file name of a Content-Disposition header, URL-decoded when asked; "" when it has none. */
    public static String extractName(String contentDisposition, boolean decode) {
        if (TextUtils.isEmpty(contentDisposition)) {
            return "";
        }
        Matcher m = DISPOSITION_NAME.matcher(contentDisposition);
        if (!m.find()) {
            return "";
        }
        String name = getFileName(m.group(1).trim(), false);
        return decode ? Uri.decode(name) : name;
    }

    private static String stripQuery(String path) {
        int end = path.length();
        int q = path.indexOf('?');
        int h = path.indexOf('#');
        if (q >= 0) end = q;
        // Cuts at whichever of '?' or '#' comes first, so "a#b?c" gives "a".
        if (h >= 0 && h < end) end = h;
        return path.substring(0, end);
    }
}
