/*
 * Adds a cancel method and a null-preserving wrap factory on top of the first-value-only
 * behaviour.
 */
package app.res;

import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

/**
 * Passes only the first received value to the wrapped callback.
 */
public class OnceValueCallback<T> implements ValueCallback<T> {

    private ValueCallback<T> delegate;

    public OnceValueCallback(ValueCallback<T> delegate) {
        this.delegate = delegate;
    }

    @Nullable
    public static <T> OnceValueCallback<T> wrap(@Nullable ValueCallback<T> valueCallback) {
        // Returns null for a null callback instead of a wrapper.
        return valueCallback == null ? null : new OnceValueCallback<>(valueCallback);
    }

    public void cancel() {
        this.delegate = null;
    }
    @Override
    public final void onReceiveValue(T o) {
        // The delegate is cleared before it is invoked. A second call, even one made from inside
        // the delegate, finds null and does nothing.
        ValueCallback<T> valueCallback = delegate;
        delegate = null;

        if (valueCallback != null) {
            valueCallback.onReceiveValue(o);
        }
    }
}
