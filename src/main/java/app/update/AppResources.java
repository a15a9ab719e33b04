/*
 * Maps the update module's resource ids into nested classes named after resource types, so update
 * code writes AppResources.string.update_install. Every field is a compile-time alias. Renaming or
 * deleting the underlying resource breaks this class, not its callers.
 */
package app.update;

import com.dallerel.android.R;

/**
 * The update module's resources under the names its classes use; each points at the app's generated R.
 */
public final class AppResources {

    private AppResources() {
    }

    /**
     * Texts of the update flow: the app name, check results, download results, the install action,
     * and the dialog's title, description and buttons.
     */
    public static final class string {
        public static final int app_name = R.string.app_name;
        public static final int update_already_latest = R.string.update_already_latest;
        public static final int update_check_failed = R.string.update_check_failed;
        public static final int update_download_success = R.string.update_download_success;
        public static final int update_download_failed = R.string.update_download_failed;
        public static final int update_install = R.string.update_install;
        public static final int update_default_title = R.string.update_default_title;
        public static final int update_dialog_title = R.string.update_dialog_title;
        public static final int update_dialog_desc = R.string.update_dialog_desc;
        public static final int update_dialog_positive = R.string.update_dialog_positive;
        public static final int update_dialog_negative = R.string.update_dialog_negative;
        public static final int update_dialog_negative_force = R.string.update_dialog_negative_force;
    }

    public static final class dimen {
        public static final int update_dialog_width = R.dimen.update_dialog_width;
    }

    public static final class drawable {
        public static final int update_dialog_bg = R.drawable.update_dialog_bg;
    }

    public static final class layout {
        public static final int update_dialog = R.layout.update_dialog;
    }

    /**
     * Ids named for the update dialog's parts: title, description, scroll container, the two
     * buttons and progress.
     */
    public static final class id {
        public static final int update_title = R.id.update_title;
        public static final int update_desc = R.id.update_desc;
        public static final int update_scroll = R.id.update_scroll;
        public static final int update_positive = R.id.update_positive;
        public static final int update_negative = R.id.update_negative;
        public static final int update_progress = R.id.update_progress;
    }
}
