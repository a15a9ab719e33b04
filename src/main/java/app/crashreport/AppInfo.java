/*
 * Supplies crash-reporting metadata from AppCustomBase. The two static fields are read once, when
 * AppInfo is first initialized, while each getter queries AppCustomBase afresh on every call.
 */
package app.crashreport;

import com.xl.basic.appcustom.base.AppCustomBase;

import app.custom.api.CustomInfo;

public class AppInfo {
    public static final String buglyAppId = AppCustomBase.getAppCustomOptions().getBuglyAppId();
    public static final String channelName = AppCustomBase.getAppCustomOptions().getChannelName();

    public static CustomInfo getAppPackageInfo() {
        return AppCustomBase.getAppPackageInfo();
    }

    public static String getChannelId() {
        return getAppPackageInfo().getAppId();
    }
    public static String getChannelName() {
        return getAppPackageInfo().getRegion();
    }

}
