package app.dradetro;

import com.dallerel.android.R;

/** View ids of the load-more list (app.loadmore), pointing at the app's generated R. */
public final class Id {
    public static final int footerText = R.id.footer_text;

    private Id() {
    }
}
