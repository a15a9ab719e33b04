/*
 * Unchecked exception that carries a failed response's code and message, plus a flag saying
 * whether an interceptor already handled the error, so subscribers can read all three after the
 * stream fails.
 */
package one.library.network.resolver;

import android.util.Log;

public class ApiError extends RuntimeException{

    public static final int UNKNOWN_CODE = -1;

    private boolean mHasDeal;
    private int mCode;
    private String mMessage;

    public ApiError(boolean hasDeal, int code, String message) {
        super(message);

        mHasDeal = hasDeal;
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    @Override
    public String getMessage() { return mMessage; }

    public boolean hasDeal() { return mHasDeal; }

    @Override
    public void printStackTrace() {
        // Logs only the toString summary at warning level; no stack frames are written.
        Log.w("ApiError",toString());
    }

    @Override
    public String toString() {
        return "ApiError{" +
                "hasDeal=" + mHasDeal +
                ", code=" + mCode +
                ", message='" + mMessage + '\'' +
                '}';
    }
}
