/*
 * A Handler that, once its owner's lifecycle reaches ON_DESTROY, drops all its pending messages
 * and callbacks and stops observing that lifecycle.
 */
package one.library.commonktx.livedata

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

/**
 * A null looper fails at looper!!; the default is the main looper.
 */
class LifecycleHandler(
    private val lifecycleOwner: LifecycleOwner?,
    looper: Looper? = Looper.getMainLooper()
) : Handler(looper!!), LifecycleObserver {
    /**
     * With a null owner nothing is observed, so pending messages are never cleared automatically.
     */
    init {
        lifecycleOwner?.lifecycle?.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // A null token removes every pending callback and message, whatever its token.
        removeCallbacksAndMessages(null)
        lifecycleOwner?.lifecycle?.removeObserver(this)
    }
}
