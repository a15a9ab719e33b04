/*
 * Unwraps a Single of AbsBaseResp into its data: subscription runs on the io scheduler, the
 * mapping step checks isSuccess, and results are delivered on the Android main thread. On success
 * it yields the data. On failure it runs every registered interceptor, then fails the stream with
 * an ApiError that the base observers turn into a code and message.
 */
package one.library.network.resolver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import one.library.network.util.VoidObject;

public class RespTransformer<T> implements SingleTransformer<AbsBaseResp<T>, T> {

    public static <R> RespTransformer<R> newInstance() {
        return new RespTransformer<>();
    }

    private RespTransformer() {
    }

    @Override
    public SingleSource<T> apply(Single<AbsBaseResp<T>> upstream) {

        return upstream
                .subscribeOn(Schedulers.io())
                .map(new Function<AbsBaseResp<T>, T>() {
            @Override
            public T apply(AbsBaseResp<T> tResp) throws Exception {

                /*网络返回状态码处理*/
                if (tResp.isSuccess()) {

                    if(tResp.getData()!=null) {
                        return tResp.getData();
                    } else {
                        // Fill in an empty value based on the response's declared data type
                        Type genType = tResp.getClass().getGenericSuperclass();
                        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
                        Class clz;
                        if (params[0] instanceof Class) {
                            clz = (Class) params[0];
                        } else {
                            clz = (Class) ((ParameterizedType) params[0]).getRawType();
                        }
                        // A null List becomes an empty list and a null VoidObject becomes its
                        // shared instance; any other type stays null.
                        if(clz == List.class && tResp.getData() == null)
                            tResp.setData((T) Collections.emptyList());
                        else
                        if(clz == VoidObject.class)
                            tResp.setData((T) VoidObject.getInstance());
                    }

                    return tResp.getData();

                } else {
                    List<RespErrorInterceptor> list = RespErrorManager.getInstance().getRespErrorInterceptorList();
                    boolean isDeal = false;
                    // Every interceptor is called even after one has handled the error, and isDeal
                    // is true if any of them returned true.
                    for (RespErrorInterceptor l : list) {
                        if (l.onRespError(tResp.getCode(), tResp.getMessage())) {
                            isDeal = true;
                        }
                    }
                    throw new ApiError(isDeal, tResp.getCode(), tResp.getMessage());
                }
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }
}
