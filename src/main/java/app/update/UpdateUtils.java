/*
 * Static helpers for the update flow. They locate the update cache folder, name downloaded APK
 * files and check them against the expected MD5. They also hand an APK to the installer or send
 * the user to the store page, open links, and show toasts from any thread. The app name used in
 * APK file names is cached in a static field and loaded lazily on first use.
 */
package app.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.WorkerThread;

import app.context.GlobalContext;
import app.log.Logger2;
import app.sysutil.ActivityUtils;
import app.sysutil.PackageUtils;
import app.threadpool.ThreadPools;
import app.update.download.UpdateDownloadManager;

import com.xl.basic.update.teenpatti.UpdateInfo;

import java.io.File;

public class UpdateUtils {

    private static String sAppName;
    private static final String UPDATE_DIR_NAME = "update";

    public static void checkNotOnMainThread() {
        // Guards work that hashes or reads files; callers reaching it on the UI thread get an
        // IllegalArgumentException instead of blocking it.
        if (ActivityUtils.isMainThread()) {
            throw new IllegalArgumentException("You can not call this method on main thread");
        }
    }

    /**
     * Returns false for an empty path or null info. Otherwise validity rests only on the file's
     * MD5 matching the apkMD5 from the server, which is why it belongs on a worker thread.
     */
    @WorkerThread
    public static boolean isApkValid(UpdateInfo updateInfo, String apkFilePath) {
        if (TextUtils.isEmpty(apkFilePath) || updateInfo == null) {
            return false;
        }
        File file = new File(apkFilePath);

        return UpdateDownloadManager.checkFileMd5(file, updateInfo.getApkMD5());
    }

    public static String getApkFileName(UpdateInfo updateInfo) {
        // The first call fills the cached name from the application context; later calls reuse it.
        if (sAppName == null) {
            loadAppName(GlobalContext.getApplicationContext());
        }
        // Example: app name "Foo", target version 42 and MD5 "abc" give "Foo_42_abc.apk", so each
        // version and build gets its own file name.
        StringBuilder sb = new StringBuilder();
        sb.append(sAppName);
        sb.append("_");
        sb.append(updateInfo.getTargetVersion());
        sb.append("_");
        sb.append(updateInfo.getApkMD5());
        sb.append(".apk");

        return sb.toString();
    }

    public static int getCurrentVersionCode() {
        return UpdateStatus.getInstance().getVersionCode();
    }

    public static File getUpdateDir(Context context) {
        if (null == context) {
            context = GlobalContext.getApplicationContext();
        }
        boolean isExistSdCard = "mounted".equals(Environment.getExternalStorageState());

        File dir;
        // The external cache is used when the card is mounted or storage is built in. It can still
        // be null, so the internal cache below is the fallback.
        if (isExistSdCard || !Environment.isExternalStorageRemovable()) {
            dir = context.getExternalCacheDir();
        } else {
            dir = null;
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir = new File(dir, UPDATE_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static void loadAppName(Context context) {
        try {
            PackageManager pManager = context.getPackageManager();

            PackageInfo packageInfo =
                    pManager.getPackageInfo(context.getPackageName(), 0);

            // A labelRes of 0 makes getString throw, and the catch then falls back to the app_name
            // resource.
            sAppName = context.getString(packageInfo.applicationInfo.labelRes);
        } catch (Exception ex) {
            sAppName = context.getString(AppResources.string.app_name);
        }
    }

    public static void installApk(Context context, String apkFilePath) {
        // When UpdateStatus reports ready, the store page is opened instead of installing. A path
        // whose file is missing is ignored without feedback.
        if (UpdateStatus.getInstance().isReady()) {
            openAppMarket(context);
            return;
        }
        final File file = new File(apkFilePath);

        if (!file.exists()) {
            return;
        }
        Logger2.debug("UpdateManager", "installApk()");
        PackageUtils.installApk(context, file);
    }

    public static void openAppMarket(Context context) {
        String packageName = context.getPackageName();
        PackageUtils.openAppMarket(context, packageName, true);
    }

    /**
     * Shows where the update is had: the app's store page.
     */
    public static void showUpdatePage(Context context) {
        openAppMarket(context);
    }

    public static boolean openUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. When no
        // app can handle the URI, the method returns false without launching anything.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);

        return true;
    }

    public static void showToast(final Context context, final CharSequence message) {
        // The toast is posted to the main thread, so worker-thread callers such as the upgrade
        // check can use it.
        ThreadPools.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
