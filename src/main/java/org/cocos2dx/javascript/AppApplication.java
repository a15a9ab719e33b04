/*
 * Starts the app process. attachBaseContext runs an early config hook. onCreate then stores the
 * singleton and initializes, in order, storage, the framework, logging, payment, crash reporting,
 * app and SDK setup, and stats, and finally requests the A/B plan. The class also ends the process
 * on a forced-update broadcast.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;
import android.os.Process;

import app.bootstrap.AppInitializer;
import app.context.GlobalContext;
import app.crashreport.CrashManager;
import app.referrer.ReferrerHelper;
import app.report2.AppStatsReporter;
import app.report2.ForegroundTracker;
import app.sdk.SdkBootstrap;
import app.startup.AppInitiator;
import app.startup.StatSender;
import com.xl.basic.appcustom.base.AppCustomBase;
import app.storage.MmkvFactory;
import app.payment.BigFunPayment;
import app.sdk.AppBuildConfig;
import one.library.framework.FrameworkLibs;
import one.library.logger.Logger;
import one.library.logger.RxLogger;

/**
 * The app's Application (the manifest names it). It holds the process-wide instance and runs the app's init code.
 */
public class AppApplication extends Application {
    /**
     * Null until onCreate runs, so getInstance and getAppContext answer null for code that runs
     * earlier, including attachBaseContext.
     */
    private static AppApplication instance;

    public static AppApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so this hook sees the base context before any of
        // the init below.
        AppCustomBase.onAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so every init call below can reach the app through getInstance or
        // getAppContext.
        instance = this;
        GlobalContext.setApplication(this);
        MmkvFactory.initialize(this);
        FrameworkLibs.init(this);
        // Logging is set up after storage and the framework. Debug builds get developer logging,
        // and RxLogger.DEFAULT_REGEX_MAP is the keyword map.
        Logger.init(new RxLogger.RxLoggerBuilder().setApplication(this).setDeveloperVersion(AppBuildConfig.IS_DEBUG)
                .setKeywordConfusionMap(RxLogger.DEFAULT_REGEX_MAP).build());
        BigFunPayment.INSTANCE.init(this, AppBuildConfig.IS_DEBUG);
        CrashManager.initAll(this, AppBuildConfig.IS_DEBUG);
        AppInitializer.INSTANCE.initialize(this);
        AppInitiator.INSTANCE.init();
        SdkBootstrap.initialize(this);
        StatSender.reportDefaultStat();
        AppStatsReporter.initAll(this);
        // Registered before the startup report and the A/B request, so activities created from now
        // on are tracked.
        registerActivityLifecycleCallbacks(new ForegroundTracker());
        AppStatsReporter.INSTANCE.reportStartup(AppStatsReporter.TYPE_NORMAL);
        ReferrerHelper.INSTANCE.requestAbPlan(this, null);
    }

    /** Answers the forced-update kill broadcast: the app may not go on without the update. */
    public static void killProcess() {
        // Ends this process at once by its own pid, so no lifecycle method runs after it.
        Process.killProcess(Process.myPid());
    }

    public static void handleUpdateBroadcast() {
        // Does nothing but kill the process.
        killProcess();
    }
}
