/*
 * Routes StatService events to CommonReporter: reportDefaultStat registers the single shared
 * StatListener with ModuleRegistry, and each logEvent is forwarded with its type unchanged.
 */
package app.startup

import app.config4.ModuleRegistry
import app.report.core.StatEvent
import app.report2.CommonReporter
import module.stat.api.StatService

object StatSender {
    @JvmStatic
    fun reportDefaultStat() {
        ModuleRegistry.register(StatListener.getInstance())
    }

    class StatListener : StatService {
        override fun logEvent(statEvent: StatEvent, type: Int) {
            CommonReporter.reportByType(statEvent, type)
        }

        companion object {
            private val instance = StatListener()

            fun getInstance(): StatListener = instance
        }
    }
}
