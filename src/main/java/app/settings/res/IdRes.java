/*
 * View ids the settings pages look up: the fragment container and title bar, and the entries,
 * switches, input and list inside each page.
 */
package app.settings.res;

import com.dallerel.android.R;

/** View ids of the settings pages. */
public final class IdRes {
    private IdRes() {
    }

    public static final int fragmentContainer = R.id.fragment_container;
    public static final int loadingView = R.id.loading_view;
    public static final int titleBar = R.id.title_bar;
    public static final int nicknameInput = R.id.nickname_input;
    public static final int submitButton = R.id.submit_button;
    public static final int archiveEntry = R.id.archive_entry;
    public static final int soundSwitch = R.id.sound_switch;
    public static final int vibrationSwitch = R.id.vibration_switch;
    public static final int debugEntry = R.id.debug_entry;
    public static final int webDebugSwitch = R.id.web_debug_switch;
    /**
     * The text view that ArchiveFilesFragment fills with the archive folder list.
     */
    public static final int archiveList = R.id.archive_list;
}
