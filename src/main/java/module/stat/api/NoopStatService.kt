/*
 * Fallback StatService that discards every event; its single instance is created on first use
 * through Kotlin's default synchronized lazy.
 */
package module.stat.api

import app.report.core.StatEvent

class NoopStatService private constructor() : StatService {
    override fun logEvent(statEvent: StatEvent, type: Int) {
        // ignore
    }

    companion object InstanceProvider {
        private val lazyInstance = lazy {
            NoopStatService()
        }

        fun getInstance(): NoopStatService {
            return lazyInstance.value
        }
    }
}
