/*
 * Holds the view ids of the toast message and the load-more footer text, read from the generated R
 * class.
 */
package app.dradetro;

import com.dallerel.android.R;

/** View ids of the toast and load-more layouts. */
public final class Id {
    private Id() {
    }

    public static final int TOAST_MESSAGE = R.id.toast_message;
    public static final int footerText = R.id.footer_text;
}
