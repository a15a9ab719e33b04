/*
 * Receives each StatEvent that Reporter handles, before Reporter stamps its user and device
 * fields.
 */
package app.report

import app.report.core.StatEvent

interface ReportSink {

    fun onStatEvent(event: StatEvent)
}
