/*
 * Persists the time the update dialog was last shown in the "update" preferences file, returning 0
 * when nothing has been saved. Each call opens a fresh PrefsHelper.
 */
package app.update;

import app.context.GlobalContext;
import app.sysutil.PrefsHelper;

public class UpdatePrefs {
    private static final String PREFS_NAME = "update";
    private static final String KEY_DIALOG_LAST_SHOW_TS = "update_dlg_last_show_ts";

    private static PrefsHelper getPrefs() {
        return new PrefsHelper(GlobalContext.getInstanceContext(), PREFS_NAME);
    }

    public static long loadDialogLastShowTime() {
        return getPrefs().getLong(KEY_DIALOG_LAST_SHOW_TS, 0L);
    }

    public static void saveDialogLastShowTime(long ts) {
        getPrefs().putLong(KEY_DIALOG_LAST_SHOW_TS, ts);
    }
}
