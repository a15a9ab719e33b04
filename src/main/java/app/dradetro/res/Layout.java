/*
 * Holds the dialog kit's layout ids: two alert dialog layouts, a loading dialog and a progress
 * dialog, read from the generated R class.
 */
package app.dradetro.res;

import com.dallerel.android.R;

/** Layouts of the dialog kit. */
public final class Layout {
    private Layout() {
    }

    public static final int alert_dialog = R.layout.alert_dialog;
    public static final int alert_dialog_alt = R.layout.alert_dialog_alt;
    public static final int loading_dialog = R.layout.loading_dialog;
    public static final int progress_dialog = R.layout.progress_dialog;
}
