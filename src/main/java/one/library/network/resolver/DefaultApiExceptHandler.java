/*
 * Default mapping from any Throwable to the error code and message reported to observers;
 * RespErrorManager uses it when no other handler was set.
 */
package one.library.network.resolver;

import com.androidnetworking.error.ANError;

import one.library.network.util.ExceptionHandleUtil;

public class DefaultApiExceptHandler implements IApiExceptHandler {

    @Override
    public int handleExceptCode(Throwable t) {
        if(t instanceof ApiError) {
            return ((ApiError)t).getCode();
        } else if( t instanceof ANError) {
            return ((ANError)t).getErrorCode();
        }

        // Any other Throwable maps to UNKNOWN_CODE, which is -1.
        return ApiError.UNKNOWN_CODE;
    }

    @Override
    public String handleExceptMsg(Throwable t) {
        if(t instanceof ApiError) {
            return ExceptionHandleUtil.handleException((ApiError)t);
        } else if( t instanceof ANError) {
            return ExceptionHandleUtil.handleException((ANError)t);
        }
        // Falls back to the raw exception message, which may be null.
        return ExceptionHandleUtil.handleException(t.getMessage());
    }
}
