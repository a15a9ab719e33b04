/*
 * Base subscriber for Flowable requests that turns any stream error into a three-argument onError
 * call. The handled flag comes from ExceptionHandleUtil, and the code and message come from
 * RespErrorManager's exception handler, which is DefaultApiExceptHandler unless another was set.
 * Subclasses implement that onError and may override onNext.
 */
package one.library.network.resolver;

import android.util.Log;

import io.reactivex.subscribers.DisposableSubscriber;

import one.library.network.OneNetwork;
import one.library.network.util.ExceptionHandleUtil;

public abstract class BaseRespFlowableObserver<T> extends DisposableSubscriber<T> {

    @Override
    public void onNext(T t) { }

    @Override
    public void onError(Throwable t) {
        // The raw trace is printed only when the network handler reports dev mode.
        if(OneNetwork.getInstance().getNetworkHandler().isDev()) {
            t.printStackTrace();
        }

        onError(ExceptionHandleUtil.hasExceptionDeal(t),
                RespErrorManager.getInstance().getExceptApiHandle().handleExceptCode(t),
                RespErrorManager.getInstance().getExceptApiHandle().handleExceptMsg(t));
    }

    @Override
    public void onComplete() {
        if(OneNetwork.getInstance().getNetworkHandler().isDev()) {
            Log.d("BaseRespFlowableObserve","onComplete");
        }
    }

    public abstract void onError(boolean hasDeal, int code, String message);
}
