/*
 * Tracks the last lifecycle event of one owner and reports whether that owner is at least created,
 * started or resumed, or is destroyed. The constructor subscribes to the owner unless it is
 * already destroyed. The catch-all hook records every event and unsubscribes itself on destroy.
 * Each state check compares the target state of the last recorded event with a threshold.
 */
package com.pu.teenpatti.cup.android.core.util.reactivex

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

open class RxLifecycleEventObserver(lifecycleOwner: LifecycleOwner) : LifecycleObserver {
    private var created: Boolean = false
    var lastEvent: Lifecycle.Event? = null
    val isAtLeastCreated: Boolean
        get() {
            // For example, after ON_PAUSE the target state is STARTED, so the created and started
            // checks are true and the resumed check is false.
            return created && lastEvent?.targetState?.isAtLeast(Lifecycle.State.CREATED) == true
        }
    val isAtLeastResumed: Boolean
        get() {
            return created && lastEvent?.targetState?.isAtLeast(Lifecycle.State.RESUMED) == true
        }
    val isAtLeastStarted: Boolean
        get() {
            return created && lastEvent?.targetState?.isAtLeast(Lifecycle.State.STARTED) == true
        }
    val isDestroyed: Boolean
        get() {
            return created == false || lastEvent?.targetState == Lifecycle.State.DESTROYED
        }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    fun onEvent(lifecycleOwner: LifecycleOwner, event: Lifecycle.Event) {
        lastEvent = event
        if (event == Lifecycle.Event.ON_DESTROY) {
            lifecycleOwner.lifecycle.removeObserver(this)
        } else if (event == Lifecycle.Event.ON_CREATE) {
            created = true
        }
    }

    init {
        // 只有在未处于DESTROYED状态时才添加observer
        if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
            lifecycleOwner.lifecycle.addObserver(this)
            created = true
        }
    }
}
