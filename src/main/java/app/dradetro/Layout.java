package app.dradetro;

import com.dallerel.android.R;

/** Layouts of the load-more list (app.loadmore), pointing at the app's generated R. */
public final class Layout {
    public static final int loadMoreFooter = R.layout.load_more_footer;
    public static final int loadMoreLoading = R.layout.load_more_loading;

    private Layout() {
    }
}
