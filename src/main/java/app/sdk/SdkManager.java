/*
 * Process-wide entry point of the report SDK, held in one eagerly built instance. init starts the
 * reporter, and endSession flushes pending reports only when startSession came before it.
 */
package app.sdk;

import android.app.Application;
import android.content.Context;

import app.report.core.ReportManager;

/**
 * The report SDK's manager: init starts the report components (ReportManager.initReporter);
 * a session runs between startSession and endSession.
 */
public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();
    private boolean inSession;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, boolean debug, String appKey) {
        ReportManager.getInstance().initReporter();
    }

    public void startSession(Context context) {
        inSession = true;
    }

    public void endSession(Context context) {
        if (inSession) {
            ReportManager.getInstance().flush();
        }
        // Cleared after the flush, so a second endSession with no new startSession flushes
        // nothing.
        inSession = false;
    }
}
