package app.report.core;

import app.report2.CommonReporter;

/**
 * The pages' report entry: the three paths of CommonReporter (normal, realtime, instant), which
 * add the common user, device and channel fields before sending.
 */
public class ReportClient {
    private static final ReportClient INSTANCE = new ReportClient();

    public static ReportClient getInstance() {
        return INSTANCE;
    }

    public void sendNow(StatEvent event) {
        CommonReporter.reportNormal(event);
    }

    public void sendDelayed(StatEvent event) {
        CommonReporter.reportRealtime(event);
    }

    public void sendOnExit(StatEvent event) {
        CommonReporter.reportInstant(event);
    }
}
