/*
 * Holds string ids: the default toast text reads the network-unavailable resource, and loadMoreEnd
 * the load-more end text.
 */
package app.dradetro;

import com.dallerel.android.R;

/** Texts of the toast and load-more views. */
public final class StringIds {
    private StringIds() {
    }

    public static final int DEFAULT_TOAST_TEXT = R.string.toast_network_unavailable;
    public static final int loadMoreEnd = R.string.load_more_end;
}
