/*
 * Adapter over Resource.OnHandleCallback with empty loading, failure and completion hooks, so
 * callers need only implement onSuccess.
 */
package one.library.network.resolver;

import androidx.annotation.Nullable;

public abstract class OnCallback<T> implements Resource.OnHandleCallback<T> {

    @Override
    public void onLoading() { }

    @Override
    public void onFailure(boolean hasDeal, int code, @Nullable String message) { }

    @Override
    public void onCompleted() { }

}
