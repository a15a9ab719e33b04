/*
 * Gives an Rx predicate that ignores the item and returns true whenever the observed owner is not
 * between created and destroyed.
 */
package com.pu.teenpatti.cup.android.core.util.reactivex

import androidx.lifecycle.LifecycleOwner
import io.reactivex.functions.Predicate

class RxLifecycleTakeUntilStopPredicate<T>(lifecycleOwner: LifecycleOwner) :
    RxLifecycleEventObserver(lifecycleOwner), Predicate<T> {
    override fun test(t: T): Boolean {
        return !(isAtLeastCreated && !isDestroyed)
    }
}
