/*
 * Source side of the observer scheme for reporting: it registers ReportObservers and relays
 * parameter maps, events and flush requests to them.
 */
package app.report.core;

import java.util.Map;

public interface ReportObservable {
    void appendParams(Map<String, Object> map);

    void fillEvent(StatEvent statEvent);

    void flush();

    void registerObserver(ReportObserver reportObserver);
}
