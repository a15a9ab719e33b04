/*
 * Registers one lifecycle callback that mirrors activity creation, resumption and destruction into
 * the shared ActivityHolder; the other lifecycle events are ignored.
 */
package one.library.framework.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import one.library.basektx.utils.ActivityHolder;

/**
 * Keeps the app's activity stack (ActivityHolder) in step with the activities the system creates
 * and destroys.
 */
public final class SystemHelper {
    private SystemHelper() {
    }

    /**
     * Must run before the first activity is created, since the callback only hears later events.
     * Each call registers another callback, so calling twice reports every event twice.
     */
    public static void registerLifecycleCallback(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Added on creation, so the activity is tracked even before it first resumes.
                ActivityHolder.Companion.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // the resumed activity becomes the top (current) one
                ActivityHolder.Companion.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removed only on destroy, so a paused or stopped activity stays in the holder.
                ActivityHolder.Companion.getInstance().removeActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
