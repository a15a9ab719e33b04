/*
 * The contract both reporters implement: set up with a Context and a debug flag, then report
 * throwables.
 */
package app.crashreport;

import android.content.Context;

public interface CrashReporter {

    void init(Context context, boolean debug);

    void report(Throwable throwable);
}
