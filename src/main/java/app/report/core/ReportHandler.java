/*
 * Contract for shared report parameters: fillParams adds them to one event, and handleParams takes
 * a parameter map.
 */
package app.report.core;

import java.util.Map;

public abstract class ReportHandler {
    public abstract void fillParams(StatEvent statEvent);

    public abstract void handleParams(Map<String, Object> map);
}
