/*
 * Exposes three providers, each returned as-is on every call: a shared SdkInfo for runtime info, a
 * shared DefaultProductConfig for file-based settings, and the ApiHosts host store.
 */
package app.product.impl;

import app.custom.api.CustomInfo;
import app.custom.api.CustomInfoBase;
import app.custom.api.CustomProvider;
import app.custom.api.CustomStore;

public class ProductRegistry implements CustomProvider {

    public static SdkInfo sdkInfo = new SdkInfo();

    public static DefaultProductConfig defaultConfig = new DefaultProductConfig();

    @Override
    public CustomInfo getInfo() {
        return sdkInfo;
    }

    @Override
    public CustomInfoBase getCache() {
        return defaultConfig;
    }

    @Override
    public CustomStore getNetwork() {
        // Delegates to ApiHosts, so the same lazily created instance comes back each time.
        return ApiHosts.getHostConfig();
    }

}
