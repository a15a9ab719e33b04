/*
 * Exposes the app_name string id under the name product_name, read from the generated R class.
 */
package app.game.core.platform;

import com.dallerel.android.R;

/**
 * Names the platform's strings by the names WebUrls uses; each points at the generated R.
 */
public final class Res {
    private Res() {
    }

    public static final class string {
        public static final int product_name = R.string.app_name;
    }
}
