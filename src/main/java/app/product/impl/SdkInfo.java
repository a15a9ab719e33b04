/*
 * Reports runtime app information, mostly by delegating to ChannelConfig, DeviceInfo,
 * GlobalContext and ActivityUtils. The nested VersionInfo finds the version code and name in
 * priority order. It tries the value stored in ChannelConfig, then a value cached in a static
 * field, then the installed package info from the base context, and caches what it finds. getAppId
 * and getRegion both return ChannelConfig's channel, and getJson returns per-package JSON from
 * PackageConfig.
 */
package app.product.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.xl.basic.appcustom.base.AppCustomBase;

import app.context.GlobalContext;
import app.custom.api.CustomInfo;
import app.sysutil.ActivityUtils;
import app.sysutil.DeviceInfo;

import org.json.JSONObject;

public class SdkInfo implements CustomInfo {

    public static class VersionInfo {

        /**
         * A static cache, filled from the package manager on the first lookup; it is public, so
         * callers can also preset it.
         */
        public static int versionCode = 0;

        public static String versionName = null;

        public static int getVersionCode() {
            int code = 0;
            ChannelConfig packageJson = ChannelConfig.getInstance();
            code = packageJson.getVersionCodeValue();
            // A code stored in ChannelConfig wins every time; after setVersionCode(60) this
            // returns 60 even when 57 is cached.
            if (code > 0) {
                return  code;
            }
            if (versionCode > 0) {
                return versionCode;
            }
            Context context = AppCustomBase.getBaseContext();
            if (context != null) {
                try {
                    PackageManager pm = context.getPackageManager();
                    String pkg = context.getPackageName();
                    PackageInfo pi = pm.getPackageInfo(pkg, 0);
                    // After this method runs once, versionCode is at least 1, so the package
                    // manager is asked at most once.
                    versionCode = pi.versionCode;
                }
                catch (PackageManager.NameNotFoundException ignored) { }
            }
            // Never returns 0 or less. With no context or a missing package the result is 1, and
            // that is cached, so later calls keep returning 1 even once a context exists.
            if (versionCode <= 0) {
                versionCode = 1;
            }
            return versionCode;
        }


        public static String getVersionName2() {
            String name = null;
            ChannelConfig packageJson = ChannelConfig.getInstance();
            // ChannelConfig's channel name is used as the version name whenever it is non-empty.
            name = packageJson.getChannelName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
            if (!TextUtils.isEmpty(versionName)) {
                return versionName;
            }
            Context context = AppCustomBase.getBaseContext();
            if (context != null) {
                try {
                    PackageManager pm = context.getPackageManager();
                    String pkg = context.getPackageName();
                    PackageInfo pi = pm.getPackageInfo(pkg, 0);
                    // Cached here, but a null or empty name fails the check above, so it is looked
                    // up again on the next call.
                    versionName = pi.versionName;
                }
                catch (PackageManager.NameNotFoundException ignored) { }
            }
            // May be null when there is no base context or the package is not found.
            return versionName;
        }

    }

    public SdkInfo() {  }

    @Override
    public String getSource() {
        return DefaultProductConfig.PRODUCT_TAG;
    }

    @Override
    public String getChannel() {
        // Returns a device identifier, not ChannelConfig's channel.
        return DeviceInfo.getIdentifier(GlobalContext.getInstanceContext());
    }

    @Override
    public String getDeviceId() {
        return "";
    }

    @Override
    public String getAppId() {
        return ChannelConfig.getInstance().getChannel();
    }

    @Override
    public String getRegion() { return ChannelConfig.getInstance().getChannel(); }

    @Override
    public int getVersionCode() { return VersionInfo.getVersionCode(); }

    @Override
    public String getVersionName() { return VersionInfo.getVersionName2(); }

    @Override
    public String getImei() {
        return DeviceInfo.getImei(GlobalContext.getInstanceContext());
    }

    @Override
    public String getStatus() {
        return "in";
    }

    @Override
    public String getUserId() { return ""; }

    @Override
    public String getName() {
        String packageId = ChannelConfig.getInstance().getPackageId();
        // Falls back to "en" when setPackageId was never called or was given an empty id.
        if (!TextUtils.isEmpty(packageId)) {
            return packageId;
        }
        return "en";
    }

    @Override
    public String getDescription() {
        return ActivityUtils.getActivityName();
    }

    @Override
    public JSONObject getJson(String key) {
        // Treats key as a package id and returns that package's object from the package JSON file,
        // or null.
        return ChannelConfig.getPackageJson(key);
    }

}
