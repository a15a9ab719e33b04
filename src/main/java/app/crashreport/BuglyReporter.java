/*
 * Sends crashes to Bugly. `initBugly` tags a UserStrategy with `AppInfo.getChannelId()` and starts
 * Bugly with `AppInfo.buglyAppId`. `init` and `report` drop any Exception, so a Bugly failure
 * never reaches the caller.
 */
package app.crashreport;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Reports crashes through Bugly, keyed by AppInfo.buglyAppId.
 */
public class BuglyReporter implements CrashReporter {

    /**
     * The single instance is created the first time `getInstance` touches this holder, under the
     * JVM's class-initialization lock.
     */
    public static class InstanceHolder {
        public final static BuglyReporter INSTANCE = new BuglyReporter();
    }

    public static BuglyReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Unlike `init`, this lets exceptions propagate.
     */
    public static void initBugly(Context context, boolean debug) {
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(context);
        userStrategy.setAppChannel(AppInfo.getChannelId());
        CrashReport.initCrashReport(context, AppInfo.buglyAppId, debug, userStrategy);
    }

    @Override
    public void init(Context context, boolean debug) {
        try {
            initBugly(context, debug);
        } catch (Exception ignore) {

        }
    }

    @Override
    public void report(Throwable throwable) {
        try {
            CrashReport.postCatchedException(throwable);
        } catch (Exception ignore) {

        }
    }
}
