/*
 * All methods are static. ReportSdk turns enabled on, and the volatile field makes that write
 * visible to readers on other threads; the three send methods take the same path, dropping a null
 * event and passing the rest to fillEventAll. start and stop resume and pause the components
 * through the same manager.
 */
package app.report.core;

import android.content.Context;

import app.analytics.hubble.HubbleReporter;
import app.crashreport.CrashManager;

/**
 * The sending core: hands each event to ReportManager (common params, observers, then the report
 * components), drives the components' session, and passes caught exceptions to CrashManager.
 */
public class ErrorReporter2 {
    private static volatile boolean enabled = false;

    public static void addObserver(ReportObserver observer) {
        ReportManager.getInstance().registerObserver(observer);
    }

    /** Set once ReportSdk.init has added and initialised the components. */
    static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    private static void send(StatEvent event) {
        if (event != null) {
            ReportManager.getInstance().fillEventAll(event);
        }
    }

    public static void sendGeneral(StatEvent event) {
        send(event);
    }

    public static void sendRealtime(StatEvent event) {
        send(event);
    }

    public static void sendAlternate(StatEvent event) {
        send(event);
    }

    public static void start(Context context) {
        ReportManager.getInstance().resumeComponents(context);
    }

    public static void stop(Context context) {
        ReportManager.getInstance().pauseComponents(context);
        ReportManager.getInstance().flush();
    }

    public static void report(Throwable throwable) {
        // report hands the throwable to CrashManager only; it does not go through ReportManager.
        CrashManager.reportAll(throwable);
    }

    public static String getHubbleDeviceId(Context context) {
        return HubbleReporter.getDeviceId(context);
    }

    public static String getIdentifier(Context context) {
        // getIdentifier gives the same value as getHubbleDeviceId, the device id of the reporter
        // component that ReportSdk adds second.
        return getHubbleDeviceId(context);
    }
}
