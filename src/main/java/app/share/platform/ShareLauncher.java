/*
 * Starts an activity for a result, using the given request code.
 */
package app.share.platform;

import android.app.Activity;

public interface ShareLauncher {

    void startForResult(Activity activity, int requestCode);
}
