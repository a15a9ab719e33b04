package one.library.network.resolver;

import androidx.annotation.Nullable;

import io.reactivex.disposables.c;
import io.reactivex.n0;

import one.library.network.OneNetwork;
import one.library.network.util.ExceptionHandleUtil;

public abstract class BaseRespObserver<T> implements n0<T> {

    @Override
    public void onSubscribe(c d) { }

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
