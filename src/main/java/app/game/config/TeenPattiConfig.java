/*
 * Supplies device and app settings, read on every call from the AppCustomBase provider registered
 * as "teenpatti". Values come from two objects on that provider: getCustomInfo, its info object,
 * gives app ID, version and the fallback channel. getOptions, its cache, gives device, language,
 * user flags and key inputs. The channel can be overridden by SessionManager. The authorize path
 * is the create endpoint.
 */
package app.game.config;

import com.xl.basic.appcustom.base.AppCustomBase;

import app.custom.api.CustomInfo;
import app.custom.api.CustomInfoBase;
import app.custom.api.CustomProvider;
import network.auth.core.DeviceInfo;
import app.sign.CryptoUtils;
import app.network3.SessionManager;

/**
 * Description: App的配置相关，从各个地方获取，包括网络、应用等
 */
public class TeenPattiConfig extends DeviceInfo {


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
        return AppCustomBase.implementationOf("teenpatti");
    }


    /**
     * 获取渠道号，优先使用当前会话中的渠道号
     */
    @Override
    public String getChannel() {
        // If SessionManager holds info, its channel wins even when the provider has another; with
        // no info set, the provider's channel is returned.
        if (SessionManager.getInstance().getInfo() != null)
            return SessionManager.getInstance().getInfo().getChannel();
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
        // Combines package name and IMEI, while getRegionKey uses region and IMEI with the same
        // builder.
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
    private static final String createPath = "/api/game_christis/app/create";// 创建
    private static final String refreshPath = "/api/game_christis/app/refresh";

    @Override
    public String getAuthorizePath() {
        // Callers asking for the authorize path get the create path; the refresh path is separate.
        return createPath;
    }

    @Override
    public String getRefreshPath() {
        return refreshPath;
    }
}
