/*
 * Wraps a Uri for typed query-parameter reads, and decides from a landscape query flag whether a
 * URL allows orientation changes.
 */
package app.navigation;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class UriParams {
    @NonNull private Uri uri;

    public UriParams(@NonNull Uri uri) {
        this.uri = uri;
    }

    /**
     * Returns def when the key is missing, empty or not an int. For example, ?w=12 gives 12, while
     * ?w=abc prints the NumberFormatException and gives def.
     */
    public int getIntParam(String key, int def) {
        String param = uri.getQueryParameter(key);
        if (!TextUtils.isEmpty(param) && param != null) {
            try {
                return Integer.parseInt(param);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        return  def;
    }

    public String getStringParam(String key) {
        return uri.getQueryParameter(key);
    }

    /**
     * Only landscape=0 disallows. A null uri, a missing parameter, "1" or any other value all
     * allow.
     */
    public static boolean isOrientationAllowed(Uri uri) {
        if (uri == null) {
            return true;
        }

        String orientation = uri.getQueryParameter("landscape");
        if ("0".equals(orientation)) {
            return false;
        } else if ("1".equals(orientation)) {
            return true;
        }
        return true;
    }

    public static boolean isOrientationAllowedForUrl(String url) {
        if (url == null) {
            return true;
        }
        Uri uri = Uri.parse(url);
        return isOrientationAllowed(uri);
    }
}
