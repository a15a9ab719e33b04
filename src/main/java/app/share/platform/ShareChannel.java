/*
 * Contract for a share channel: availability checks, launcher registration, loading state,
 * creation of direct and chooser intents, and access to the channel's activity.
 */
package app.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.config4.Module;

public interface ShareChannel extends Module {

    boolean isSupported();

    boolean isInstalled();

    void registerLauncher(ShareLauncher launcher);

    void setLoading(boolean isLoading);

    Intent createShareIntent(Context activity);

    void unregisterLauncher(ShareLauncher launcher);

    Intent createChooserIntent(Context context);


    boolean isShowing();

    Activity getActivity();


}
