/*
 * Abstract permission checks over any number of permission names. There is one grant check for a
 * context and two rationale checks, one for an activity and one for a fragment.
 */
package one.library.framework;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Answers whether permissions are granted and whether a rationale should be shown first.
 */
public abstract class PermissionCheckerFactory {
    public abstract boolean hasSelfPermissions(Context context, String... permissions);

    public abstract boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions);

    public abstract boolean shouldShowRequestPermissionRationale(Fragment fragment, String... permissions);
}
