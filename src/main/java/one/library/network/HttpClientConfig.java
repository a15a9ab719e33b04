/*
 * Holds per-client HTTP settings that OneNetwork.getClient reads to choose certificate trust,
 * interceptors and response caching. Callers normally fill a Builder and call build, which copies
 * every value into a new config through the public constructor. apiType, apiTag and request are
 * never interpreted here. They are handed on to the OneNetworkHandler hooks and, for the first
 * two, to ApiResultInterceptor.
 */
package one.library.network;

import androidx.annotation.Nullable;

public class HttpClientConfig {

    /**
     * Defaults to true here and in the Builder, so the header interceptor is on unless it is
     * switched off.
     */
    private boolean mEnableApiHeaderInterceptor = true;
    private boolean mEnableApiResultInterceptor;
    private boolean mEnableApiSign;
    private boolean mEnableHttpCache;
    private boolean mEnableSetCookie;
    private boolean mTrustSsl;

    private int mApiType;

    /**
     * Passed to NetCacheInterceptor only when caching is enabled and a cache path is set.
     * Otherwise it is ignored.
     */
    private int mHttpCacheTime;

    private String mApiTag;
    private String mHttpCacheFilePath;

    /**
     * An opaque object, never read by the code shown here; it is only passed to the handler hooks.
     */
    private Object mRequest;

    private HttpClientConfig() {
    }

    /**
     * The parameter order differs from the field order and has six boolean slots that can be
     * swapped silently. Any new parameter must be matched in Builder.build.
     */
    public HttpClientConfig(boolean trustSsl, boolean enableApiHeaderInterceptor, boolean enableSetCookie, boolean enableApiSign, boolean enableApiResultInterceptor, int apiType, boolean enableHttpCache, int httpCacheTime, String httpCacheFilePath, String apiTag, Object request) {
        mTrustSsl = trustSsl;
        mEnableApiHeaderInterceptor = enableApiHeaderInterceptor;
        mEnableSetCookie = enableSetCookie;
        mEnableApiSign = enableApiSign;
        mEnableApiResultInterceptor = enableApiResultInterceptor;
        mApiType = apiType;
        mEnableHttpCache = enableHttpCache;
        mHttpCacheTime = httpCacheTime;
        mHttpCacheFilePath = httpCacheFilePath;
        mApiTag = apiTag;
        mRequest = request;
    }

    public String getApiTag() {
        return mApiTag;
    }

    public int getApiType() {
        return mApiType;
    }

    public String getHttpCacheFilePath() {
        return mHttpCacheFilePath;
    }

    public int getHttpCacheTime() {
        return mHttpCacheTime;
    }

    public Object getRequest() {
        return mRequest;
    }

    public boolean isEnableApiHeaderInterceptor() {
        return mEnableApiHeaderInterceptor;
    }

    public boolean isEnableApiResultInterceptor() {
        return mEnableApiResultInterceptor;
    }

    public boolean isEnableApiSign() {
        return mEnableApiSign;
    }

    public boolean isEnableHttpCache() {
        return mEnableHttpCache;
    }

    public boolean isEnableSetCookie() {
        return mEnableSetCookie;
    }

    public boolean isTrustSsl() {
        return mTrustSsl;
    }

    public static class Builder {
        private boolean mEnableApiHeaderInterceptor = true;
        private boolean mEnableApiResultInterceptor;
        private boolean mEnableApiSign;
        private boolean mEnableHttpCache;
        private boolean mEnableSetCookie;
        /**
         * The default is taken from the network handler's isDev when the Builder is created. That
         * call creates the OneNetwork singleton, and installs the default handler if none is set.
         * With the default handler this starts as false.
         */
        private boolean mTrustSsl = OneNetwork.getInstance().getNetworkHandler().isDev();

        private int mApiType;
        private int mHttpCacheTime;

        @Nullable
        private String mApiTag;
        @Nullable
        private String mHttpCacheFilePath;

        @Nullable
        private Object mRequest;

        /**
         * The current values are copied, so later setter calls on this Builder do not change
         * configs that were already built.
         */
        public HttpClientConfig build() {
            return new HttpClientConfig(mTrustSsl, mEnableApiHeaderInterceptor, mEnableSetCookie, mEnableApiSign, mEnableApiResultInterceptor, mApiType, mEnableHttpCache, mHttpCacheTime, mHttpCacheFilePath, mApiTag, mRequest);
        }

        /**
         * The Builder's getters let callers inspect values before build. The Builder has no
         * isTrustSsl getter.
         */
        @Nullable
        public String getApiTag() {
            return mApiTag;
        }

        public int getApiType() {
            return mApiType;
        }

        @Nullable
        public String getHttpCacheFilePath() {
            return mHttpCacheFilePath;
        }

        public int getHttpCacheTime() {
            return mHttpCacheTime;
        }

        @Nullable
        public Object getRequest() {
            return mRequest;
        }

        public boolean isEnableApiHeaderInterceptor() {
            return mEnableApiHeaderInterceptor;
        }

        public boolean isEnableApiResultInterceptor() {
            return mEnableApiResultInterceptor;
        }

        public boolean isEnableApiSign() {
            return mEnableApiSign;
        }

        public boolean isEnableHttpCache() {
            return mEnableHttpCache;
        }

        public boolean isEnableSetCookie() {
            return mEnableSetCookie;
        }

        public Builder setApiTag(@Nullable String apiTag) {
            mApiTag = apiTag;
            return this;
        }

        public Builder setApiType(int apiType) {
            mApiType = apiType;
            return this;
        }

        public Builder setEnableApiHeaderInterceptor(boolean enableApiHeaderInterceptor) {
            mEnableApiHeaderInterceptor = enableApiHeaderInterceptor;
            return this;
        }

        public Builder setEnableApiResultInterceptor(boolean enable) {
            mEnableApiResultInterceptor = enable;
            return this;
        }

        public Builder setEnableApiSign(boolean enableApiSign) {
            mEnableApiSign = enableApiSign;
            return this;
        }

        public Builder setEnableHttpCache(boolean enable) {
            mEnableHttpCache = enable;
            return this;
        }

        public Builder setEnableSetCookie(boolean enableSetCookie) {
            mEnableSetCookie = enableSetCookie;
            return this;
        }

        /**
         * This parameter is not annotated, but null is accepted and leaves the HTTP cache off even
         * when caching is enabled.
         */
        public Builder setHttpCacheFilePath(String httpCacheFilePath) {
            mHttpCacheFilePath = httpCacheFilePath;
            return this;
        }

        public Builder setHttpCacheTime(int httpCacheTime) {
            mHttpCacheTime = httpCacheTime;
            return this;
        }

        public Builder setRequest(@Nullable Object request) {
            mRequest = request;
            return this;
        }

        /**
         * Overrides the isDev-based default set when the Builder was created.
         */
        public Builder trustSsl(boolean trustSsl) {
            mTrustSsl = trustSsl;
            return this;
        }
    }
}
