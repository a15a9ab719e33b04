package com.tencent.bugly.crashreport;

import android.content.Context;
import android.webkit.WebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Bugly crash SDK (a crash service, not rebuilt): it keeps each posted
 * exception, in order, instead of uploading it; initCrashReport also posts uncaught exceptions
 * before handing them to the previous handler.
 */
public class CrashReport {
    private static final List<Throwable> posted = new CopyOnWriteArrayList<>();

    public static class UserStrategy {
        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
        }
    }

    /**
     * The app id, debug flag and strategy (whose channel setter also does nothing) are ignored
     * here, whereas Bugly reports crashes under that app id and channel.
     */
    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            postCatchedException(throwable);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    public static void postCatchedException(Throwable throwable) {
        posted.add(throwable);
    }

    /** The exceptions posted so far. */
    public static List<Throwable> getPostedExceptions() {
        return posted;
    }

    public static boolean setJavascriptMonitor(WebView webView, boolean autoInject) {
        return false;
    }
}
