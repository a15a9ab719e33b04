/*
 * Returns the first registered StatService module, or else the shared no-op service, so callers
 * never get null.
 */
package module.stat

import app.config4.ModuleRegistry
import module.stat.api.NoopStatService
import module.stat.api.StatService

object StatServiceLocator {
    @JvmStatic
    fun getStatService(): StatService {
        return ModuleRegistry.findModule(
            StatService::class.java
        ) ?: NoopStatService.getInstance()
    }
}
