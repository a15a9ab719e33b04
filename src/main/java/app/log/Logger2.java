/*
 * Forwards debug, info, verbose, warn and error messages to Android's Log only while the shared
 * static flag holds ENABLED, silently dropping any call whose tag or message is null. setEnabled
 * and isEnabled read and write that same flag.
 */
package app.log;

import android.util.Log;

public class Logger2 {

    public static void debug(String TAG, String msg) {
        if (enabled == ENABLED && null != TAG && null != msg) {
            Log.d(TAG, msg);
        }
    }

    public static void error(String TAG, String msg) {
        if (enabled == ENABLED && null != TAG && null != msg) {
            Log.e(TAG, msg);
        }
    }

    /**
     * A null throwable returns before the flag is read; otherwise the stack trace goes to standard
     * error rather than through Log, and TAG is not used.
     */
    public static void logThrowable(String TAG, Throwable t) {
        if (null == t) {
            return;
        }

        if (enabled == ENABLED) {
            t.printStackTrace();
        }
    }

    public static void info(String TAG, String msg) {
        if (enabled == ENABLED && null != TAG && null != msg) {
            Log.i(TAG, msg);
        }
    }

    private Logger2() {

    }

    // Passing true turns logging off, false turns it on
    public static void setEnabled(boolean status) {
        enabled = !status ? ENABLED : DISABLED;
    }

    public static boolean isEnabled() {
        return enabled == ENABLED;
    }

    public static void verbose(String TAG, String msg) {
        if (enabled == ENABLED && null != TAG && null != msg) {
            Log.v(TAG, msg);
        }
    }

    public static void warn(String TAG, String msg) {
        if (enabled == ENABLED && null != TAG && null != msg) {
            Log.w(TAG, msg);
        }
    }

    // Variables
    private static int enabled = Logger2.ENABLED;
    /**
     * Only these two values are ever stored in enabled, which starts at ENABLED, so logging is on
     * until setEnabled(true) is called.
     */
    private final static int DISABLED = 0;
    private final static int ENABLED  = 1;
}
