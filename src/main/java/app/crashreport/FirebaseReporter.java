/*
 * Sends crashes to Firebase Crashlytics. `init` only attaches channel id and channel name keys to
 * the shared Crashlytics instance, and `report` records exceptions while swallowing any Exception
 * the call throws.
 */
package app.crashreport;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class FirebaseReporter implements CrashReporter {

    public static class InstanceHolder {
        public final static FirebaseReporter INSTANCE = new FirebaseReporter();
    }

    public static FirebaseReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * If the first `setCustomKey` throws, the second is skipped and the exception is only printed.
     */
    private static void setCustomKeys(Context context, boolean debug) {
        try {
            FirebaseCrashlytics.getInstance().setCustomKey("ChannelId", AppInfo.getChannelId());
            FirebaseCrashlytics.getInstance().setCustomKey("ChannelName", AppInfo.getChannelName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void init(Context context, boolean debug) {
        setCustomKeys(context, debug);
    }

    /**
     * Swallowing failures here lets `CrashManager.reportAll` go on to Bugly afterwards.
     */
    @Override
    public void report(Throwable throwable) {
        try {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        } catch (Exception ignore) {

        }
    }
}
