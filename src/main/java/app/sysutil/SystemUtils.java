/*
 * Passes work to another app through the system, building intents and launching them with
 * PackageUtils.
 */
package app.sysutil;

import android.content.Context;
import android.content.Intent;

/**
 * Hand-offs to other apps through the system.
 */
public final class SystemUtils {
    private SystemUtils() {
    }

    /**
     * Share to an app the share kit has no handler for: a plain send to that app when it is installed,
     * else its store listing when openMarket. False when neither could start.
     */
    public static boolean fallbackShare(Context context, String packageName, boolean openMarket) {
        if (PackageUtils.isInstalled(context, packageName)) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(packageName);
            return PackageUtils.start(context, send);
        }
        // isInstalled is false for a null name, so this null check keeps openAppMarket from
        // building a details URL for null.
        return openMarket && packageName != null && PackageUtils.openAppMarket(context, packageName, true);
    }
}
