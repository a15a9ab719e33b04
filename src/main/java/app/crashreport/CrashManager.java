/*
 * Sends crash setup and reports to both reporters. `initAll` starts Bugly first and catches any
 * Throwable from it, so Firebase still gets its keys. `reportAll` records to Firebase, then to
 * Bugly.
 */
package app.crashreport;

import android.content.Context;

public class CrashManager {


    public static void initAll(Context context, boolean debug) {
        try {
            BuglyReporter.getInstance().init(context, debug);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        FirebaseReporter.getInstance().init(context, debug);
    }

    public static void reportAll(Throwable throwable) {
        FirebaseReporter.getInstance().report(throwable);

        BuglyReporter.getInstance().report(throwable);
    }

}
