/*
 * Single-request counterpart of the Flowable base subscriber: onError resolves the handled flag,
 * code and message the same way and passes them to the abstract onError, leaving onSuccess to
 * subclasses.
 */
package one.library.network.resolver;

import androidx.annotation.Nullable;

import io.reactivex.disposables.Disposable;
import io.reactivex.SingleObserver;

import one.library.network.OneNetwork;
import one.library.network.util.ExceptionHandleUtil;

public abstract class BaseRespObserver<T> implements SingleObserver<T> {

    /**
     * The Disposable is ignored, so subclasses cannot dispose the request through this observer
     * unless they override onSubscribe.
     */
    @Override
    public void onSubscribe(Disposable d) { }

    @Override
    public void onError(Throwable e) {
        if(OneNetwork.getInstance().getNetworkHandler().isDev()) {
            e.printStackTrace();
        }

        onError(ExceptionHandleUtil.hasExceptionDeal(e),
                RespErrorManager.getInstance().getExceptApiHandle().handleExceptCode(e),
                RespErrorManager.getInstance().getExceptApiHandle().handleExceptMsg(e));
    }

    public abstract void onError(boolean hasDeal, int code, @Nullable String message);
}
