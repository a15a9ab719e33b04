/*
 * Runs once per process: the synchronized method and the flag make a second or concurrent call
 * return without adding components twice.
 */
package app.report.core;

import android.content.Context;

import app.analytics.hubble.HubbleReporter;
import app.analytics.kibana.KibanaReporter;
import app.context.GlobalContext;

/**
 * Adds the report components to ReportManager (the event server's reporter first, then the
 * analytics agent), initialises and starts them, and turns the sending core on.
 */
public class ReportSdk {
    private static boolean initialized = false;

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        // GlobalContext supplies the application context, so init needs no argument.
        Context context = GlobalContext.getApplicationContext();
        ReportManager manager = ReportManager.getInstance();
        manager.addComponent(KibanaReporter.getInstance());
        manager.addComponent(new HubbleReporter());
        manager.setMainComponent(KibanaReporter.getInstance());
        manager.init(context);
        manager.startComponents();
        // The sending core reports enabled only after the components are initialised and started.
        ErrorReporter2.setEnabled(true);
    }
}
