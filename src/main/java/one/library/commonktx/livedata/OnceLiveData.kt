/*
 * A MutableLiveData in which each value that is set or posted reaches at most one observer
 * callback. Every observer is wrapped so that it forwards only while the shared flag is unset, and
 * each new value clears the flag again.
 */
package one.library.commonktx.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 每次设置的新值只分发一次
 */
class OnceLiveData<T> : MutableLiveData<T>() {
    /**
     * One flag is shared by all observers, so with several observers only the first to receive a
     * value gets it; the others see nothing until the next value.
     */
    private val isRead: AtomicBoolean = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, object : Observer<T> {
            override fun onChanged(t: T?) {
                // compareAndSet makes this forward a value only once, and redelivery of the same
                // value on a later start is dropped.
                if (isRead.compareAndSet(false, true)) {
                    observer.onChanged(t)
                }
            }
        })
    }

    override fun postValue(value: T?) {
        // The flag is cleared right away on the calling thread, before the posted value is
        // dispatched on the main thread.
        isRead.set(false)
        super.postValue(value)
    }

    override fun setValue(value: T?) {
        // The flag is cleared before super.setValue, because setValue dispatches to active
        // observers synchronously and they must see it unset.
        isRead.set(false)
        super.setValue(value)
    }
}
