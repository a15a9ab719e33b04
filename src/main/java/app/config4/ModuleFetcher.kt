/*
 * Reports whether a module type is available, and supplies it.
 */
package app.config4

interface ModuleFetcher {
    fun <T : Module> findModule(clazz: Class<T>): T?
    fun <T : Module> hasModule(clazz: Class<T>): Boolean
}
