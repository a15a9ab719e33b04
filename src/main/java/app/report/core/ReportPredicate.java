/*
 * Yes-or-no test on a StatEvent, with the same shape as ReportFilter but a separate type.
 */
package app.report.core;

public interface ReportPredicate {
    boolean accept(StatEvent statEvent);
}
