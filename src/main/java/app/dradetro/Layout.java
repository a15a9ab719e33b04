/*
 * Holds layout ids for the toast and for the load-more footer and its loading view, read from the
 * generated R class.
 */
package app.dradetro;

import com.dallerel.android.R;

/** The toast and load-more layouts. */
public final class Layout {
    private Layout() {
    }

    public static final int TOAST_LAYOUT = R.layout.toast_layout;
    public static final int loadMoreFooter = R.layout.load_more_footer;
    public static final int loadMoreLoading = R.layout.load_more_loading;
}
