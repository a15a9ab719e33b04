/*
 * Static checks on activity state, thread and process identity, plus helpers that open the dialer.
 * The process and launcher lookups read the app-wide context from GlobalContext and give false or
 * "" when it is null. The dial helpers pass their intents to PackageUtils.start, which turns a
 * missing handler into false.
 */
package app.sysutil;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Process;

import app.context.GlobalContext;

/**
 * Checks on activities, threads and the process, and the dial intents.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * True for a missing context and for an activity that is finishing or destroyed: no UI work may
     * be started on it. Other contexts (application, service) are never invalid.
     */
    public static boolean isActivityInvalid(Context context) {
        if (context == null) {
            return true;
        }
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isMainThread() {
        // A background thread without a looper has a null myLooper, so it reports false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** True when this process is the app's main process (its name is the package name). */
    public static boolean isMainProcess() {
        Context context = GlobalContext.getInstanceContext();
        // A null process name from getProcessName gives false.
        return context != null && context.getPackageName().equals(getProcessName(context));
    }

    /** Class name of the app's launcher activity, or "" when it has none. */
    public static String getActivityName() {
        Context context = GlobalContext.getInstanceContext();
        Intent launch = context == null ? null
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // No launch intent, or one without a component, gives "".
        return launch == null || launch.getComponent() == null ? "" : launch.getComponent().getClassName();
    }

    /** Opens the dialer with the number of a tel: URI; false when nothing can handle it. */
    public static boolean startDialIntent(Context context, Uri uri) {
        if (context == null || uri == null) {
            return false;
        }
        // ACTION_DIAL only shows the number in the dialer; it places no call.
        return PackageUtils.start(context, new Intent(Intent.ACTION_DIAL, uri));
    }

    public static boolean dialNumber(Context context, String number) {
        // The number is appended as is, so "123" becomes tel:123; a null number gives false.
        return number != null && startDialIntent(context, Uri.parse("tel:" + number));
    }

    private static String getProcessName(Context context) {
        // From API 28 the name comes straight from Application. Older systems scan the running
        // processes for this pid, and no match gives null.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
