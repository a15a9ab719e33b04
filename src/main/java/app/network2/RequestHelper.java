/*
 * Gives callers one place to submit network requests and run work on the main thread. Volley
 * Request objects and RequestBuilder tasks go to the NetworkClient from NetworkApi.getQueue, tag
 * cancellation goes to HttpClientHolder's default queue, and a main-looper Handler backs
 * runOnMain, runDelayed and MainThreadCallback. ApiError2 carries an error code and a message,
 * using NO_NETWORK_CODE when a VolleyError has no response.
 */
package app.network2;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.CallSuper;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import app.config3.NetworkApi;
import app.net.volley.RequestBuilder;
import app.volley.HttpClientHolder;
import network.auth.core.NetworkClient;

public class RequestHelper {

    /**
     * Bound to the main looper in the constructor, so everything posted through it runs on the
     * main thread.
     */
    public Handler mainHandler;

    public RequestHelper() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @CallSuper
    public void addRequest(Request<?> request) {
        getDispatcher().addRequest(request);
    }

    @CallSuper
    public void addTask(RequestBuilder builder) {
        getDispatcher().enqueue(builder);
    }

    /**
     * Delegates to addTask, so a subclass override of addTask also covers this overload.
     */
    public void addRequest(RequestBuilder builder) {
        addTask(builder);
    }

    /**
     * Cancels by tag on HttpClientHolder's default queue, which is reached separately from
     * getDispatcher.
     */
    public void cancelAll2(Object tag) {
        HttpClientHolder.getDefaultQueue().cancelAll(tag);
    }

    public NetworkClient getDispatcher() {
        return NetworkApi.getQueue();
    }

    public void runOnMain(Runnable command) {
        mainHandler.post(command);
    }

    public void runDelayed(Runnable command, long delayMillis) {
        mainHandler.postDelayed(command, delayMillis);
    }

    public interface ResultCallback<T> {
        void onSuccess(T result);
        void onFail(String errorMsg);
    }

    public interface DualCallback<T1, T2> {
        void onResult(T1 result1, T2 result2);
        void onFail(String errorMsg);
    }

    public static class ApiError2 {
        /**
         * 无网络响应时
         */
        public static final int NO_NETWORK_CODE = -1002;
        /**
         * 错误码
         */
        public int errorCode;
        /**
         * 错误描述
         */
        public String errorMsg;


        public ApiError2(int i, String errorMsg) {
            errorCode = i;
            this.errorMsg = errorMsg;
        }
        public static ApiError2 of(int i, String errorMsg) {
            return new ApiError2(i, errorMsg);
        }
        /**
         * The middle argument is ignored.
         */
        public static ApiError2 create(int code, int ignored, String errorMsg) { return of(code, errorMsg); }


        public static ApiError2 fromVolleyError(VolleyError error) {
            // Uses the HTTP status code when a response exists, otherwise -1002; the message is
            // left empty.
            int errorCode = error.networkResponse == null ? NO_NETWORK_CODE : error.networkResponse.statusCode;
            String errorMsg = "";
            return of(errorCode, errorMsg);
        }

        @Override
        public String toString() {
            return "errorCode=" + errorCode + ", errorMsg='" + errorMsg + '\'';
        }
    }

    public interface ErrorAwareCallback<T> {
        void onError(ApiError2 error);
        void onSuccess(T result);
    }

    /**
     * 将回调切换到主线程执行
     */
    public class MainThreadCallback<T> implements ResultCallback<T> {
        /**
         * This inner class posts both results through the enclosing helper's main-looper handler;
         * a null wrapped callback makes the posted work do nothing.
         */
        private ResultCallback<T> callback;

        public MainThreadCallback(ResultCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(final T result) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            });
        }

        @Override
        public void onFail(final String errorMsg) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFail(errorMsg);
                    }
                }
            });
        }
    }
}
