/*
 * Yes-or-no test on a StatEvent; true means the event is accepted.
 */
package app.report.core;

public interface ReportFilter {
    boolean accept(StatEvent statEvent);
}
