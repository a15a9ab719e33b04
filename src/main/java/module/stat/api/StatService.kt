/*
 * Module for logging statistics events, with three type codes for logEvent.
 */
package module.stat.api

import app.config4.Module
import app.report.core.StatEvent

interface StatService : Module {

    companion object {
        const val TYPE_FIRST = 0
        const val TYPE_SECOND = 1
        const val TYPE_THIRD = 2
    }

    fun logEvent(statEvent: StatEvent, type: Int)
}
