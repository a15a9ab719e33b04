package app.custom.api;

/**
 * Three ways of getting custom data. Each method returns a different type, and only getCache
 * returns the full CustomInfoBase.
 */
public interface CustomProvider {
    CustomInfoBase getCache();

    CustomInfo getInfo();

    CustomStore getNetwork();

    /** The device and account side of the cached config (getCache). */
    default CustomInfoBase getDevice() {
        return getCache();
    }

    default CustomInfoBase getAccount() {
        return getCache();
    }
}
