/*
 * Supplies the parameters shared by report events and remembers when the app was first launched.
 * Its single instance is built lazily through ParamsHolder, and construction runs init(), which
 * loads or stores the first-launch time via PrefsHelper and reads install and update times from
 * the PackageManager. fillParams stamps an event with a local report time, a country code and the
 * phone brand, then hands it to ReportManager, whose observers may add more. handleParams forwards
 * a parameter map to the same observers.
 */
package app.report.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Map;

import app.context.GlobalContext;
import app.coreutils.DateFormatter;
import app.log.Logger2;
import app.sysutil.PrefsHelper;

public class CommonReportParams extends ReportHandler {
    public static final String KEY_FIRST_LAUNCH_TIME = "first_launch_time";
    public static final String KEY_LOCAL_REPORT_TIME = "local_report_time";
    private static final String TAG = "CommonReportParams";
    private long firstLaunchTime;
    private String launchDate;
    /**
     * Both stay 0 when the package lookup in initLaunchTime fails, so 0 means unknown rather than
     * a real time.
     */
    private long apkFirstInstallTime = 0;
    private long apkLastUpdateTime = 0;

    public static class ParamsHolder {
        /**
         * Created on the first getInstance call, when ParamsHolder is initialized. The JVM
         * initializes a class once, so even concurrent first calls share one instance. That call
         * runs init(), which calls methods on the application context from GlobalContext, so it
         * must come after that context exists.
         */
        public static CommonReportParams INSTANCE = new CommonReportParams();

        private ParamsHolder() {
        }
    }

    public static CommonReportParams getInstance() {
        return ParamsHolder.INSTANCE;
    }

    private void initLaunchTime(Context context, PrefsHelper prefsHelper) {
        // -1 marks a value not yet stored: any negative result writes the current time, so the
        // first run fixes the value and later runs reuse it.
        long j = prefsHelper.getLong("first_launch_time", -1L);
        this.firstLaunchTime = j;
        if (j < 0) {
            this.firstLaunchTime = System.currentTimeMillis();
            prefsHelper.putLong("first_launch_time", this.firstLaunchTime);
        }
        // Derived from the stored first-launch time rather than from now, so getLaunchDate keeps
        // giving the day of the first launch.
        this.launchDate = DateFormatter.format("yyyy-MM-dd", this.firstLaunchTime);
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            this.apkFirstInstallTime = packageInfo.firstInstallTime;
            this.apkLastUpdateTime = packageInfo.lastUpdateTime;
            Logger2.debug(TAG, "initLaunchTime--mAppFirstLaunchTime=" + this.firstLaunchTime + "|mApkFirstInstallTime=" + this.apkFirstInstallTime + "|mApkLastUpdateTime=" + this.apkLastUpdateTime);
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only printed, and the install and update times keep their earlier
            // values.
            e.printStackTrace();
        }
    }

    @Override // app.report.core.ReportHandler
    public void fillParams(StatEvent statEvent) {
        // A caller that already set local_report_time keeps its own value.
        if (!statEvent.hasParam(KEY_LOCAL_REPORT_TIME)) {
            statEvent.putLong(KEY_LOCAL_REPORT_TIME, System.currentTimeMillis());
        }
        // Unlike local_report_time, these two values are put on every call.
        statEvent.putString("country_code", AppInfoHelper.getAppPackageInfo().getCountryCode());
        statEvent.putString("phone_brand", Build.BRAND);
        // Each observer registered on ReportManager now gets the event; with no observers, nothing
        // more is added.
        ReportManager.getInstance().fillEvent(statEvent);
    }

    @Override // app.report.core.ReportHandler
    public void handleParams(Map<String, Object> map) {
        ReportManager.getInstance().appendParams(map);
    }

    public long getApkFirstInstallTime() {
        return this.apkFirstInstallTime;
    }

    public long getApkLastUpdateTime() {
        return this.apkLastUpdateTime;
    }

    public String getLaunchDate() {
        return this.launchDate;
    }

    public long getFirstLaunchTime() {
        return this.firstLaunchTime;
    }

    /**
     * Can be called again: the stored first-launch time is then found and reused, while the
     * package times are read afresh.
     */
    public void init() {
        Context applicationContext = GlobalContext.getApplicationContext();
        initLaunchTime(applicationContext, PrefsHelper.getInstance(applicationContext));
    }

    private CommonReportParams() {
        init();
    }
}
