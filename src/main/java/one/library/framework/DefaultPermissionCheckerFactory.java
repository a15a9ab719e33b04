/*
 * Permission checks backed by androidx that treat a list as granted only when every entry is
 * granted, and ask for a rationale when any entry needs one.
 */
package one.library.framework;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

public class DefaultPermissionCheckerFactory extends PermissionCheckerFactory {

    @Override
    public boolean hasSelfPermissions(Context context, String... permissions) {
        // Nothing to check counts as all granted.
        if (permissions == null || permissions.length == 0) {
            return true;
        }

        for (String permission : permissions) {
            // PERMISSION_DENIED_APP_OP also counts as not granted; the first such permission ends
            // the loop with false.
            if (PermissionChecker.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        if (permissions == null || permissions.length == 0) {
            // An empty or null list yields true here, the opposite default from
            // hasSelfPermissions.
            return true;
        }

        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(Fragment fragment, String... permissions) {
        if (permissions == null || permissions.length == 0) {
            return true;
        }

        for (String permission : permissions) {
            // Same any-match rule as the Activity version, asked through the fragment itself.
            if (fragment.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }
}
