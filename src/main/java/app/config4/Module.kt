/*
 * Marker type for registry modules, plus one- and two-value callbacks.
 */
package app.config4

interface Module {
    interface ValueConsumer<T> {
        fun accept(value: T)
    }

    interface PairConsumer<T1, T2> {
        fun accept(p1: T1, p2: T2)
    }
}
