/*
 * Static entry point that hands out one shared ProductRegistry, kept in a nested holder, and reads
 * the app's base context from GlobalContext. The URL, options and package-info getters each pass
 * through defaultImplementation(), so they all read whatever registry the holder field points to
 * at the time of the call.
 */
package com.xl.basic.appcustom.base;

import android.content.Context;

import app.custom.api.CustomInfo;
import app.custom.api.CustomInfoBase;
import app.custom.api.CustomProvider;
import app.custom.api.CustomStore;
import app.context.GlobalContext;
import app.product.impl.ProductRegistry;

/** App定制基类. */
public class AppCustomBase {
    public static final String TEENPATTI_APP_KEY = "teenpatti";
    public static final String VIDEOBUDDY_APP_KEY = "videobuddy";

    public static class ImplementationHolder {
        /**
         * Public and not final, so assigning a new registry changes what every later lookup here
         * returns.
         */
        public static ProductRegistry implementation = new ProductRegistry();
    }

    public static CustomProvider defaultImplementation() {
        return ImplementationHolder.implementation;
    }

    public static CustomProvider implementationOf(String appKey) {
        // Both branches yield the holder's registry, so the result is the same for every key, null
        // included; equals is called on the constant, so a null key does not throw.
        return TEENPATTI_APP_KEY.equals(appKey) ? ImplementationHolder.implementation : defaultImplementation();
    }


    public static Context getBaseContext() {
        return GlobalContext.getContext();
    }

    public static void onAttachBaseContext(Context newBase) {
        // Stores the context GlobalContext can fall back on, so it should run before
        // getBaseContext is relied on.
        GlobalContext.setFallbackContext(newBase);
    }

    public static CustomStore getAppCustomUrl() {
        return defaultImplementation().getNetwork();
    }

    public static CustomInfoBase getAppCustomOptions() {
        return defaultImplementation().getCache();
    }

    public static CustomInfo getAppPackageInfo() {
        return defaultImplementation().getInfo();
    }
}
