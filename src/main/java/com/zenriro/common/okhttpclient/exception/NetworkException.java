/*
 * Checked exception for failed network calls. It adds a public status code, which stays -1 until
 * set, and a message getter that falls back to a fixed default text.
 */
package com.zenriro.common.okhttpclient.exception;

import android.text.TextUtils;

public class NetworkException extends Exception {

	
	public NetworkException() {
		super();
	}
	public NetworkException(String detailMessage) {
		super(detailMessage);
	}
	
	public NetworkException(Throwable throwable) {
		super(throwable);
	}
	
	public NetworkException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
	
	public int mStatusCode = -1;
	
	
	public int getStatusCode() {
		return mStatusCode;
	}
	
	public String  getErrorMessage(){
		// A null or empty message selects the default text.
		if(!TextUtils.isEmpty(getMessage())){
			return getMessage();
		}else{
			return "你的网络异常，请查看或重试";
		}
	}
	
}
