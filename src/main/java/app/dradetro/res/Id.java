/*
 * Holds the view ids the dialog kit looks up in its layouts: an alert's title, message, three
 * buttons, custom-content container, checkbox and checkbox container, a loading dialog's icon,
 * title, message and progress, and a progress bar with its text.
 */
package app.dradetro.res;

import com.dallerel.android.R;

/** View ids of the dialog kit's layouts. */
public final class Id {
    private Id() {
    }

    public static final int dialog_title = R.id.dialog_title;
    public static final int dialog_message = R.id.dialog_message;
    public static final int dialog_negative = R.id.dialog_negative;
    public static final int dialog_neutral = R.id.dialog_neutral;
    public static final int dialog_positive = R.id.dialog_positive;
    public static final int dialog_custom_container = R.id.dialog_custom_container;
    public static final int dialog_checkbox = R.id.dialog_checkbox;
    public static final int dialog_checkbox_container = R.id.dialog_checkbox_container;
    public static final int loading_icon = R.id.loading_icon;
    public static final int loading_title = R.id.loading_title;
    public static final int loading_message = R.id.loading_message;
    public static final int loading_progress = R.id.loading_progress;
    public static final int progress_bar = R.id.progress_bar;
    public static final int progress_text = R.id.progress_text;
}
