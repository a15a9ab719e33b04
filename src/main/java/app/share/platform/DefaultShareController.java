/*
 * No-op ShareChannel used as a default. It reports itself unsupported, not installed and not
 * showing, returns null for every intent and for the activity, and ignores launcher registration
 * and loading changes.
 */
package app.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class DefaultShareController implements ShareChannel {

    /**
     * Shared instance; getInstance() returns this same field.
     */
    public static DefaultShareController INSTANCE = new DefaultShareController();

    public static DefaultShareController getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean isInstalled() {
        return false;
    }

    @Override
    public void registerLauncher(ShareLauncher launcher) {

    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    @Override
    public Intent createShareIntent(Context activity) {
        return null;
    }

    @Override
    public void unregisterLauncher(ShareLauncher launcher) {

    }

    @Override
    public Intent createChooserIntent(Context context) {
        return null;
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public Activity getActivity() {
        return null;
    }
}
