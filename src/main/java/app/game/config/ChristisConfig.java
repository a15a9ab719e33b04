/*
 * Supplies device and app settings, reading them on every call from the default AppCustomBase
 * provider. Values come from two objects on that provider: getCustomInfo, its info object, gives
 * app ID, channel and version. getOptions, its cache, gives device, language, user flags and key
 * inputs. Apart from the two endpoint paths nothing is held in fields, so each getter reflects the
 * provider's current state.
 */
package app.game.config;

import com.xl.basic.appcustom.base.AppCustomBase;

import app.config3.NetworkConfig;
import app.custom.api.CustomInfo;
import app.custom.api.CustomInfoBase;
import app.custom.api.CustomProvider;
import network.auth.core.DeviceInfo;
import app.sign.CryptoUtils;

/**
 * Christis 游戏配置
 */
public class ChristisConfig extends DeviceInfo {


    /**
     * The cache is fetched again on each call rather than stored, so changes to it show up at
     * once.
     */
    private CustomInfoBase getOptions() {
        return getCustomProvider().getCache();
    }

    @Override
    public String getAppId() {
        return getCustomInfo().getAppId();
    }

    @Override
    public CustomProvider getCustomProvider() {
        return AppCustomBase.defaultImplementation();
    }


    /**
     * 获取渠道号
     */
    @Override
    public String getChannel() {
        return getCustomInfo().getChannel();
    }

    @Override
    public String getOptionsAppId() {
        return getOptions().getAppId();
    }


    @Override
    public String getOptionsAppName() {
        return getOptions().getAppName();
    }

    @Override
    public String getLanguage() {
        return getOptions().getLanguage();
    }

    @Override
    public String getSource() {
        return getOptions().getSource();
    }

    @Override
    public String getOptionsVersionCode() {
        return getOptions().getVersionCode();
    }

    @Override
    public String getDeviceId() {
        return getOptions().getDeviceId();
    }

    @Override
    public String getOptionsChannel() {
        return getOptions().getChannel();
    }


    @Override
    public String getEncodedKey() {
        // Combines package name and IMEI. getRegionKey uses the same builder with region in place
        // of package name, the same pair of inputs AesUtil.loadKeyBytes passes.
        return CryptoUtils.buildKey(getOptions().getPackageName(), getOptions().getImei());
    }

    @Override
    public int getVersionCode() {
        return getCustomInfo().getVersionCode();
    }

    @Override
    public String getVersionName() {
        return getCustomInfo().getVersionName();
    }

    @Override
    public boolean isVip() {
        return getOptions().isVip();
    }

    @Override
    public boolean isLogin() {
        return getOptions().isLogin();
    }

    @Override
    public CustomInfo getCustomInfo() {
        return getCustomProvider().getInfo();
    }

    @Override
    public String getRegionKey() {
        return CryptoUtils.buildKey(getOptions().getRegion(), getOptions().getImei());
    }

    @Override
    public boolean isTest() {
        return getOptions().isTest();
    }

    @Override
    public Object getProperty(String key) {
        // Returns null for every key; this config defines no extra properties.
        return null;
    }

    //
    // ---------------------
    // 网络相关接口路径
    // ---------------------
    //
    private static final String authorizePath = "/christis/app/authorize";// 鉴权
    private static final String refreshPath = "/christis/app/refresh";

    @Override
    public String getAuthorizePath() {
        return authorizePath;
    }

    @Override
    public String getRefreshPath() {
        return refreshPath;
    }

    public void attachListener(NetworkConfig listener) {

    }
}
