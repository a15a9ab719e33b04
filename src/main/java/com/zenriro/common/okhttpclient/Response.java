/*
 * Carries either a result or a NetworkException, with a static factory for each, and defines the
 * Listener callback base that requests use to deliver outcomes. Success means only that no error
 * is set, so success(null) still counts as a success.
 */
package com.zenriro.common.okhttpclient;

import com.zenriro.common.okhttpclient.exception.NetworkException;

public class Response<T> {

	
    private final T mResult;

    public static <T> Response<T> success(T result) {
        return new Response<T>(result);
    }

    public static <T> Response<T> error(NetworkException error) {
        return new Response<T>(error);
    }


    public T getResult() {
        return mResult;
    }

	public NetworkException getError() {
		return mError;
	}

	private final NetworkException mError;

	public boolean isSuccess() {
		return mError == null;
	}
	
    public Response(T result) {
        mResult = result;
        mError = null;
    }

	public Response(NetworkException error) {
		mResult = null;
		mError = error;
	}
	
    public static abstract  class Listener<T> {
        public abstract void onSuccess(T result);
        

        public abstract void onFail(NetworkException e);
        
        /**
         * Subclasses override this to return true to suppress both onSuccess and onFail; fail and
         * success are the entry points that check it.
         */
        public boolean handledBefore() {
			return false;
		}
        public void fail(NetworkException e){
        	if(!handledBefore()){
        		onFail(e);
        	}
        }
        
        public void success(T result){
        	if(!handledBefore()){
        		onSuccess(result);
        	}
        }
        
        
    }

}
