/*
 * Supplies host configuration through a lazily created singleton ImplementationApiHosts. On every
 * call it looks up the store of the "teenpatti" queue in NetworkApi, and falls back to
 * AppCustomApiHosts when that lookup throws or returns null. The static helpers getBaseHost,
 * getKibanaHost and getHost are thin shortcuts over getHostConfig, so every read goes through the
 * same resolve-then-delegate path.
 */
package app.product.impl;

import com.xl.basic.appcustom.base.AppCustomBase;

import app.config3.NetworkApi;
import app.custom.api.CustomStore;

/**
 * 提供接口域名的配置读取接口的实现
 */
public class ApiHosts {

    public static CustomStore getHostConfig() {
        // The first call creates the instance; later calls return that same one.
        if (implementation == null) {
            implementation = new ImplementationApiHosts();
        }
        return implementation;
    }

    public static String getBaseHost() {
        return getHostConfig().getKey();
    }

    public static String getKibanaHost() {
        return getHostConfig().getValue();
    }

    public static String getHost(String key) {
        return getHostConfig().getString(key);
    }

    /**
     * 接口域名配置读取接口的实现 (使用单例实例)
     */
    private static ImplementationApiHosts implementation;

    public static class ImplementationApiHosts implements CustomStore {

        @Override
        public String getKey() {
            CustomStore apiHosts = resolveHosts();
            return apiHosts.getKey();
        }

        @Override
        public String getValue() {
            CustomStore apiHosts = resolveHosts();
            return apiHosts.getValue();
        }

        @Override
        public String getString(String key) {
            CustomStore apiHosts = resolveHosts();
            return apiHosts.getString(key);
        }

        /**
         * 从配置服务中读取接口域名配置(读取失败或为 NULL 的时候，才返回渠道的默认值)
         */
        public CustomStore resolveHosts() {
            CustomStore apiHosts = null;
            try{
                // Resolved again on every getter call, so a store that becomes available later is
                // used from then on. Any Throwable, not only an exception, is swallowed and
                // treated like a null store.
                apiHosts = NetworkApi.getQueueFor("teenpatti").getStore();
            }
            catch (Throwable ignored) {}
            return (apiHosts == null) ? AppCustomApiHosts.INSTANCE : apiHosts;
        }

    }


    /**
     * 从渠道读取接口域名配置的实现 (使用单例实例)
     */
    public static class AppCustomApiHosts implements CustomStore {

        public static AppCustomApiHosts INSTANCE = new AppCustomApiHosts();

        private static final String BASE_HOST_KEY = "XL_PRODUCT_API_BASE_HOST";
        private static final String KIBANA_HOST_KEY = "XL_PRODUCT_API_KIBANA_HOST";

        @Override
        public String getKey() {
            return AppCustomBase.implementationOf("teenpatti").getCache().getAppId();
        }

        @Override
        public String getValue() {
            return AppCustomBase.implementationOf("teenpatti").getCache().getAppName();
        }

        @Override
        public String getString(String key) {
            // Only the two known keys are answered, by delegating to getKey and getValue; any
            // other key, or null, yields null.
            if (BASE_HOST_KEY.equals(key)) {
                return getKey();
            }
            else if (KIBANA_HOST_KEY.equals(key)) {
                return getValue();
            }
            else {
                return null;
            }
        }

    }

}
