/*
 * One instance is made when the class loads and getInstance always returns it; each method passes
 * the event unchanged to the matching CommonReporter path and returns nothing.
 */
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

    public void sendNormal(StatEvent event) {
        CommonReporter.INSTANCE.reportNormal(event);
    }

    public void sendRealtime(StatEvent event) {
        CommonReporter.INSTANCE.reportRealtime(event);
    }

    public void sendInstant(StatEvent event) {
        CommonReporter.INSTANCE.reportInstant(event);
    }
}
