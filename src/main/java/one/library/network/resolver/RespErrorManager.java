/*
 * Process-wide registry, created lazily through a holder class, of the error interceptors and the
 * exception handler used by the response pipeline. RespTransformer asks each interceptor about a
 * failed response, and the base observers ask the handler for an error code and message.
 */
package one.library.network.resolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 接口返回错误处理管理者
 */
public class RespErrorManager {

    public static class RespManagerHolder {
        private static RespErrorManager sInstance = new RespErrorManager();

        private RespManagerHolder() { }
    }

    public static RespErrorManager getInstance() {
        return RespErrorManager.RespManagerHolder.sInstance;
    }

    private RespErrorManager() { }

    /**
     * Synchronized wrapper list; add skips an interceptor that is already present.
     */
    private List<RespErrorInterceptor> mRespErrorInterceptorList = Collections.synchronizedList(new ArrayList<>());
    private IApiExceptHandler mExceptHandle;

    public RespErrorManager addRespErrorInterceptor(RespErrorInterceptor l) {
        if (!mRespErrorInterceptorList.contains(l)) {
            mRespErrorInterceptorList.add(l);
        }
        return this;
    }

    public RespErrorManager removeRespErrorInterceptor(RespErrorInterceptor l) {
        if (mRespErrorInterceptorList.contains(l)) {
            mRespErrorInterceptorList.remove(l);
        }
        return this;
    }

    public RespErrorManager setApiExceptHandler(IApiExceptHandler handler) {
        mExceptHandle = handler;
        return this;
    }

    /**
     * Creates the default handler on first call when none was set, so setApiExceptHandler(null)
     * restores that fallback.
     */
    public IApiExceptHandler getExceptApiHandle() {
        if(mExceptHandle==null) {
            mExceptHandle = new DefaultApiExceptHandler();
        }
        return mExceptHandle;
    }

    public List<RespErrorInterceptor> getRespErrorInterceptorList() {
        return mRespErrorInterceptorList;
    }
}
