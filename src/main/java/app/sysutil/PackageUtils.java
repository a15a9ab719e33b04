/*
 * Package checks and intents that leave the app: testing whether a package is installed, passing
 * an APK to the installer, and opening a store listing. Every launch goes through start. It adds
 * the new-task flag for non-activity contexts and turns a missing handler or a denied launch into
 * false instead of an exception.
 */
package app.sysutil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.xl.basic.fileprovider.XLBasicFileProvider;

import java.io.File;

/**
 * Installed packages, the installer and the app store.
 */
public final class PackageUtils {
    private PackageUtils() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which maps to
            // false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Hands the APK to the system installer, through the app's file provider. */
    public static boolean installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file provider's content URI and the read grant let the installer, which runs in
        // another process, open the file.
        intent.setDataAndType(XLBasicFileProvider.getFileUri(context, apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return start(context, intent);
    }

    /** Opens the app's store listing (market: link), or its web page when no store app is there and webFallback. */
    public static boolean openAppMarket(Context context, String packageName, boolean webFallback) {
        // The market scheme goes to a store app. The web page is tried only when that launch fails
        // and webFallback is set.
        if (start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))) {
            return true;
        }
        return webFallback && start(context, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
    }

    static boolean start(Context context, Intent intent) {
        if (context == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
