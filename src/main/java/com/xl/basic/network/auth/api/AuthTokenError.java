/*
 * Checked exception for token authentication failures that also carries an error code, the token,
 * the request URL and whether the token should be refreshed automatically. The constructors take
 * only message and cause, so callers fill in the other data through the setters after
 * construction.
 */
package com.xl.basic.network.auth.api;

/** token鉴权异常. */
public class AuthTokenError extends Exception {

    /** 错误码. */
    private int mCode;

    /** 异常所带的token. */
    private String mToken;

    /** 请求Url. */
    private String mUrl;

    /** 是否需要自动刷新token，默认true. */
    private boolean mNeedAutoRefreshToken = true;

    /**
     * Each constructor leaves the code at 0, the token and URL null and auto refresh true until
     * the setters change them.
     */
    public AuthTokenError() {}

    public AuthTokenError(String message) {
        super(message);
    }

    public AuthTokenError(String message, Throwable cause) {
        super(message, cause);
    }

    public AuthTokenError(Throwable cause) {
        super(cause);
    }

    public int getCode() {
        return mCode;
    }

    public String getToken() {
        return mToken;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isNeedAutoRefreshToken() {
        return mNeedAutoRefreshToken;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * The only way to turn off the default auto refresh.
     */
    public void setNeedAutoRefreshToken(boolean needAutoRefresh) {
        mNeedAutoRefreshToken = needAutoRefresh;
    }

    @Override
    public String toString() {
        // Replaces Throwable's toString, so the message and cause do not appear in this text, only
        // the four fields.
        return "AuthTokenError{"
                + "mCode="
                + mCode
                + ", mToken='"
                + mToken
                + '\''
                + ", mUrl='"
                + mUrl
                + '\''
                + ", mNeedAutoRefreshToken="
                + mNeedAutoRefreshToken
                + '}';
    }
}
