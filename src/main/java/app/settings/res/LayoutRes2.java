/*
 * Layout ids for the settings fragments, one per page: nickname, main settings, web debug and
 * archive files.
 */
package app.settings.res;

import com.dallerel.android.R;

/** Layouts of the settings pages. */
public final class LayoutRes2 {
    private LayoutRes2() {
    }

    public static final int fragmentNickname = R.layout.fragment_nickname;
    public static final int fragmentSettings = R.layout.fragment_settings;
    public static final int fragmentWebDebug = R.layout.fragment_web_debug;
    public static final int fragmentArchiveFiles = R.layout.fragment_archive_files;
}
