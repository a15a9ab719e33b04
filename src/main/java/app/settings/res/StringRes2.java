/*
 * String ids for settings titles and messages; archiveTitle points at the settings_archive text,
 * which ArchiveFilesFragment shows as its title.
 */
package app.settings.res;

import com.dallerel.android.R;

/** Texts of the settings pages. */
public final class StringRes2 {
    private StringRes2() {
    }

    public static final int nicknameTitle = R.string.nickname_title;
    public static final int nicknameUpdateFailed = R.string.nickname_update_failed;
    public static final int settingsTitle = R.string.settings_title;
    public static final int archiveTitle = R.string.settings_archive;
}
