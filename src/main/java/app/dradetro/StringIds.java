package app.dradetro;

import com.dallerel.android.R;

/** Strings of the load-more list (app.loadmore), pointing at the app's generated R. */
public final class StringIds {
    public static final int loadMoreEnd = R.string.load_more_end;

    private StringIds() {
    }
}
