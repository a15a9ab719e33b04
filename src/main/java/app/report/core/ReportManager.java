/*
 * The concrete ReportManagerBase used as the app-wide singleton, created lazily through
 * ManagerHolder on the first getInstance call. Its common event parameters come from
 * CommonReportParams, and initReporter delegates to ReportSdk.init(). The init override only calls
 * the base sequence, which initializes components and then pushes the channel ID.
 */
package app.report.core;

import android.content.Context;

public class ReportManager extends ReportManagerBase {

    public static class ManagerHolder {
        public static ReportManager INSTANCE = new ReportManager();

        private ManagerHolder() {
        }
    }

    public static ReportManager getInstance() {
        return ManagerHolder.INSTANCE;
    }

    @Override // app.report.core.ReportManagerBase
    public ReportHandler getReportParams() {
        return CommonReportParams.getInstance();
    }

    @Override // app.report.core.ReportManagerBase
    public void init(Context context) {
        super.init(context);
    }

    @Override // app.report.core.ReportManagerBase
    public void initReporter() {
        ReportSdk.init();
    }
}
