/*
 * Receiver side: gets parameter maps, events to enrich and flush requests relayed by a
 * ReportObservable.
 */
package app.report.core;

import java.util.Map;

public interface ReportObserver {
    void appendParams(Map<String, Object> map);

    void fillEvent(StatEvent statEvent);

    void flush();
}
