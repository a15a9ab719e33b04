/*
 * Wraps one request state (loading, success or failure) with its data or error details, and
 * dispatches it to an OnHandleCallback. Factories build the states: response maps an AbsBaseResp
 * by its isSuccess flag, while success, failure and loading build them directly. handle calls
 * exactly one of onLoading, onSuccess or onFailure, then onCompleted for every state except
 * loading.
 */
package one.library.network.resolver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Resource<T> {

    /*加载状态 0:加载中 1:加载成功 2：加载失败*/
    private int mStatus;
    /*是否经过框架默认处理 true：是 false：否*/
    private boolean mHasDeal;
    /*返回错误码*/
    private int mCode;
    /*错误信息*/
    @Nullable
    private String mMessage;
    /*数据*/
    @Nullable
    private T mData;

    /**
     * A null response becomes a failure with UNKNOWN_CODE and no message; hasDeal is always false
     * on every path of this factory.
     */
    public static <T> Resource<T> response(@Nullable AbsBaseResp<T> resp) {
        Resource<T> resource;
        if( resp != null ) {
            if(resp.isSuccess()) {
                resource = new Resource<>(1,false,resp.getCode(),resp.getData(),resp.getMessage());
            } else {
                resource = new Resource<>(2,false,resp.getCode(),resp.getData(),resp.getMessage());
            }
        } else {
            resource = new Resource<>(2,false,ApiError.UNKNOWN_CODE,null,null);
        }

        return resource;
    }

    public static <T> Resource<T> success(@NonNull T data) {
        return new Resource<>(1,data);
    }

    public static <T> Resource<T> failure(boolean hasDeal, int code, @Nullable String message) {
        return new Resource<>(2,hasDeal,code,message);
    }

    public static <T> Resource<T> loading() {
        return new Resource<>(0,null);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<>(0,data);
    }

    /**
     * Leaves hasDeal false, code 0 and message null.
     */
    public Resource(int status, @Nullable T data) {
        this.mStatus = status;
        this.mData = data;
    }

    public Resource(int status, boolean hasDeal, int code,@Nullable String message) {
        this.mStatus = status;
        this.mHasDeal = hasDeal;
        this.mCode = code;
        this.mMessage = message;
    }

    public Resource(int status, boolean hasDeal, int code,@Nullable T data, @Nullable String message) {
        this.mStatus = status;
        this.mData = data;
        this.mHasDeal = hasDeal;
        this.mCode = code;
        this.mMessage = message;
    }

    public void handle(@NonNull OnHandleCallback<T> callback) {
        switch (mStatus) {
            case 0:
                callback.onLoading();
                break;
            case 1:
                // A success without data is turned into a failure. Status is rewritten to 2, so a
                // later handle call on the same instance takes the case 2 branch with the stored
                // hasDeal, code and message.
                if (mData != null) {
                    callback.onSuccess(mData);
                } else {
                    mStatus = 2;
                    callback.onFailure(false, ApiError.UNKNOWN_CODE, null);
                }

                break;
            case 2:
                callback.onFailure(mHasDeal, mCode, mMessage);
                break;
        }

        // Loading is not terminal, so onCompleted fires after success or failure. Any status other
        // than 0, 1 or 2 still gets onCompleted without any other callback.
        if (mStatus != 0) {
            callback.onCompleted();
        }
    }

    public interface OnHandleCallback<T> {

        void onLoading();

        void onSuccess(@NonNull T data);

        void onFailure(boolean hasDeal, int code, @Nullable String message);

        void onCompleted();
    }

    @Override
    public String toString() {
        return "Resource{" +
                "status=" + mStatus +
                ", hasDeal=" + mHasDeal +
                ", code=" + mCode +
                ", message='" + mMessage + '\'' +
                ", data=" + mData +
                '}';
    }
}
