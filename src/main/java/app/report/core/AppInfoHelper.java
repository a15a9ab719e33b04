/*
 * Static shortcuts over AppCustomBase.getAppPackageInfo(). The CustomInfo is fetched again on
 * every call, and getAppChannel returns its region value, not a separate channel field.
 */
package app.report.core;

import com.xl.basic.appcustom.base.AppCustomBase;

import app.custom.api.CustomInfo;

public class AppInfoHelper {
    public static CustomInfo getAppPackageInfo() {
        return AppCustomBase.getAppPackageInfo();
    }

    public static String getAppId() {
        return getAppPackageInfo().getAppId();
    }

    public static String getAppChannel() {
        return getAppPackageInfo().getRegion();
    }
}
