/*
 * Holds an ordered list of module fetchers and answers type lookups from them. register wraps a
 * module in an InstanceFetcher and adds it unless an equal fetcher is already present. findModule
 * returns the module of the first fetcher that has one which is an instance of the requested
 * class.
 */
package app.config4

import java.util.Objects
import java.util.concurrent.CopyOnWriteArrayList

/**
 * [Module] registry.
 */
object ModuleRegistry {
    /**
     * Copy-on-write, so a lookup iterates a snapshot and a concurrent register does not disturb
     * it.
     */
    private val fetchers = CopyOnWriteArrayList<ModuleFetcher>()

    private fun addFetcher(fetcher: ModuleFetcher) {
        if (!fetchers.contains(fetcher)) {
            fetchers.add(fetcher)
        }
    }

    /**
     * Registration order decides: if A and then B both implement StatService, A is returned.
     */
    fun <T : Module> findModule(clazz: Class<T>): T? {
        for (fetcher in fetchers) {
            if (fetcher.hasModule(clazz)) {
                val module: Module? = fetcher.findModule(clazz)

                if (clazz.isInstance(module)) {
                    return clazz.cast(module)
                }
            }
        }

        return null
    }

    fun register(module: Module) {
        addFetcher(InstanceFetcher(module))
    }

    class InstanceFetcher(private val module: Module) : ModuleFetcher {
        override fun <T : Module> findModule(clazz: Class<T>): T? {
            return if (clazz.isInstance(module)) clazz.cast(module) else null
        }

        override fun <T : Module> hasModule(clazz: Class<T>): Boolean {
            return clazz.isInstance(module);
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != InstanceFetcher::class.java) return false

            other as InstanceFetcher

            if (module != other.module) return false

            return true
        }

        override fun hashCode(): Int {
            return Objects.hash(module)
        }
    }
}
