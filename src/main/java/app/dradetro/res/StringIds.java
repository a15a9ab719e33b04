/*
 * Holds the dialog kit's default title and default positive and negative button string ids, read
 * from the generated R class.
 */
package app.dradetro.res;

import com.dallerel.android.R;

/** Default texts of the dialog kit. */
public final class StringIds {
    private StringIds() {
    }

    public static final int dialog_default_title = R.string.dialog_default_title;
    public static final int dialog_default_positive = R.string.dialog_default_positive;
    public static final int dialog_default_negative = R.string.dialog_default_negative;
}
