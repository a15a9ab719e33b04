/*
 * Coordinates two groups: report components, which get lifecycle calls and event parameters, and
 * observers, which receive parameter maps, events and flush requests. Components are appended with
 * addComponent, and each lifecycle method calls them in insertion order. init(Context) initializes
 * them and then pushes the channel ID, so components added after init miss both steps.
 * fillEventAll runs the subclass's parameter handler before every component, while fillEventMain
 * touches only the optional main component.
 */
package app.report.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ReportManagerBase implements ReportObservable {
    private ReportComponent mainComponent;
    /**
     * A plain ArrayList, unlike the observer list: adding a component from inside one of the loops
     * below fails with ConcurrentModificationException.
     */
    private List<ReportComponent> components = null;
    /**
     * Copy-on-write, so each loop below iterates a snapshot, and observers may register during a
     * callback or from another thread without disturbing a loop in progress.
     */
    private List<ReportObserver> observers = new CopyOnWriteArrayList<>();

    public ReportManagerBase() {
        this.components = new ArrayList<>();
    }

    @Override // app.report.core.ReportObservable
    public void appendParams(Map<String, Object> map) {
        if (this.observers.isEmpty()) {
            return;
        }
        for (ReportObserver reportObserver : this.observers) {
            reportObserver.appendParams(map);
        }
    }

    @Override // app.report.core.ReportObservable
    public void flush() {
        if (this.observers.isEmpty()) {
            return;
        }
        for (ReportObserver reportObserver : this.observers) {
            reportObserver.flush();
        }
    }

    @Override // app.report.core.ReportObservable
    public void fillEvent(StatEvent statEvent) {
        if (this.observers.isEmpty()) {
            return;
        }
        for (ReportObserver reportObserver : this.observers) {
            reportObserver.fillEvent(statEvent);
        }
    }

    public abstract ReportHandler getReportParams();

    public abstract void initReporter();

    @Override // app.report.core.ReportObservable
    public void registerObserver(ReportObserver reportObserver) {
        // Null is ignored, but duplicates are not checked, so an observer registered twice gets
        // every callback twice.
        if (reportObserver == null) {
            return;
        }
        this.observers.add(reportObserver);
    }

    public void addComponent(ReportComponent reportComponent) {
        this.components.add(reportComponent);
    }

    public void startComponents() {
        for (ReportComponent reportComponent : this.components) {
            reportComponent.start();
        }
    }

    /**
     * Components are initialized before the channel ID is pushed, so each one has run init before
     * its fillComponentParams is called.
     */
    public void init(Context context) {
        for (ReportComponent reportComponent : this.components) {
            reportComponent.init(context);
        }
        pushChannelId();
    }

    public void pushChannelId() {
        HashMap<String, String> hashMap = new HashMap<>(1);
        // A one-entry map whose channel_id value is the app ID from AppInfoHelper, not the region
        // that getAppChannel returns.
        hashMap.put("channel_id", AppInfoHelper.getAppId());
        fillComponentParams(hashMap);
    }

    public void resumeComponents(Context context) {
        for (ReportComponent reportComponent : this.components) {
            reportComponent.resume(context);
        }
    }

    public void pauseComponents(Context context) {
        for (ReportComponent reportComponent : this.components) {
            reportComponent.pause(context);
        }
    }

    /**
     * The handler runs first, so components see what it has put on the event; for ReportManager,
     * that includes the CommonReportParams values.
     */
    public void fillEventAll(StatEvent statEvent) {
        ReportHandler reportParams = getReportParams();
        reportParams.fillParams(statEvent);
        for (ReportComponent reportComponent : this.components) {
            reportComponent.fillEventParams(statEvent);
        }
    }

    /**
     * Skips the common handler and the other components; with no main component set, the event is
     * left unchanged.
     */
    public void fillEventMain(StatEvent statEvent) {
        ReportComponent reportComponent = this.mainComponent;
        if (reportComponent != null) {
            reportComponent.fillEventParams(statEvent);
        }
    }

    public void setMainComponent(ReportComponent reportComponent) {
        this.mainComponent = reportComponent;
    }

    public void fillComponentParams(HashMap<String, String> hashMap) {
        for (ReportComponent reportComponent : this.components) {
            reportComponent.fillComponentParams(hashMap);
        }
    }
}
