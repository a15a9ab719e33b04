/*
 * Keeps a copy of the app's own installed APK in a share directory so it can be sent as a file.
 * init() reads the install path, label and version code, builds the target name, and schedules
 * checkAndCopySelfApkFile() on a pool thread. That worker clears stale files and skips copying
 * when an existing copy has the same MD5. Otherwise it copies to a temp file and renames it.
 * getSharePath() returns the installed APK path until the copy exists, so init() must run before
 * the copy can be used.
 */
package app.share.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.context.GlobalContext;
import app.hash.HashUtils;
import app.log.Logger2;
import app.storage2.FileUtils;
import app.threadpool.ThreadPools;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class ApkShareHelper {

    private static final String TAG = "ApkShareHelper";

    /**
     * Install path read in init(); it stays empty if the package lookup fails.
     */
    private String sourceApkPath = "";
    private String appLabel = "";
    /**
     * Directory from ShareStorage; on the first copy run, every file in it except the current
     * share name is deleted.
     */
    private File shareDir;
    /**
     * Chosen once, on the first copy run; later runs keep this file even if shareApkName has
     * changed since.
     */
    private File shareApkFile;
    // <app label>_<versionCode>.apk
    private String shareApkName;


    public static void copySelfApk(ApkShareHelper helper) {
        helper.checkAndCopySelfApkFile();
    }

    private void copyApkAsync() {
        ThreadPools.execute2(new Runnable() {
            @Override
            public void run() {
                copySelfApk(ApkShareHelper.this);
            }
        });
    }

    private void checkAndCopySelfApkFile() {
        Logger2.debug(TAG, "checkAndCopySelfApkFileImpl");
        File sourceFile = new File(sourceApkPath);
        if (!sourceFile.exists()) {
            return;
        }
        // Clearing before the target is fixed removes older versions, e.g. Demo_41.apk once the
        // name has become Demo_42.apk.
        if (shareApkFile == null) {
            clearCacheDir();
            shareApkFile = new File(shareDir, shareApkName);
        }
        // An identical copy (MD5 hex compared ignoring case) is kept as is; a differing one is
        // deleted and copied again.
        if (shareApkFile.exists()) {
            String sourceMd5 = HashUtils.md5HexFile(sourceFile);
            String shareMd5 = HashUtils.md5HexFile(shareApkFile);
            if (sourceMd5.equalsIgnoreCase(shareMd5)) {
                Logger2.debug(TAG, "shareApkFile exist: " + shareApkFile.getPath());
                return;
            } else {
                shareApkFile.delete();
            }
        }
        // Writing to a temp name first means the share name only appears once the copy is
        // complete, which getSharePath() relies on.
        File tempFile = new File(shareDir, appLabel + ".temp");
        boolean isCopySuccess = FileUtils.copyFile(sourceFile, tempFile);
        if (isCopySuccess) {
            Logger2.debug(TAG, "checkAndCopySelfApkFile copy success");
            // If the rename fails, shareApkFile is still set, but getSharePath falls back to the
            // source path while that file does not exist.
            if (tempFile.renameTo(shareApkFile)) {
                Logger2.debug(TAG, "checkAndCopySelfApkFile rename success");
            }
        }
        Logger2.debug(TAG, "checkAndCopySelfApkFile isCopySuccess=" + isCopySuccess);
    }

    private void clearCacheDir() {
        Logger2.debug(TAG, "clearCacheDir");
        Collection<String> keepNames = new HashSet<>(3);
        keepNames.add(shareApkName);
        deleteFilesExcept(shareDir, keepNames, "clearCacheDir");
    }


    private void deleteFilesExcept(File dir, Collection<String> exceptNames, String type) {
        File[] files = dir.listFiles();
        // listFiles() returns null when the directory is missing or cannot be read, so there is
        // nothing to delete.
        if (files == null || files.length == 0) {
            return;
        }
        // Each kept name goes in with its lowercase form, and listed names are checked both ways,
        // so keeping Demo_42.apk also spares demo_42.apk; empty names are ignored.
        Set<String> set = new HashSet<>(2 * exceptNames.size());
        for (String name : exceptNames) {
            if (!TextUtils.isEmpty(name)) {
                set.add(name);
                final String lowCaseName = name.toLowerCase();
                set.add(lowCaseName);
            }
        }
        for (File file : files) {
            if (file == null) {
                continue;
            }
            String name = file.getName();
            boolean exist = set.contains(name) || set.contains(name.toLowerCase());
            if (!exist && FileUtils.deleteFile(file.getPath())) {
                Logger2.debug(TAG, type + " delete file=" + name);
            }
        }
    }


    private ApkShareHelper() {

    }


    /**
     * The JVM initializes this holder only when getInstance() first reads it, so the singleton is
     * created lazily.
     */
    private static class InstanceHolder {

        public static ApkShareHelper INSTANCE = new ApkShareHelper();

    }

    public static ApkShareHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }



    /**
     * Falls back to the installed APK path until the complete copy exists on disk.
     */
    public String getSharePath() {
        File file = shareApkFile;
        return file == null || !file.exists() ? sourceApkPath : file.getAbsolutePath();
    }



    /**
     * Each call re-reads the package info and schedules another copy check;
     * ShareManager.getInstance() calls it every time.
     */
    public void init() {
        shareDir = ShareStorage.getShareDir();
        final Context context = GlobalContext.getApplicationContext();
        PackageManager packageManager = context.getPackageManager();
        int versionCode = 0;
        if (packageManager != null) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                if (packageInfo != null) {
                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                    if (applicationInfo != null) {
                        sourceApkPath = applicationInfo.sourceDir;
                        // Without a label resource appLabel stays empty, which gives names such as
                        // _42.apk.
                        if (applicationInfo.labelRes != 0) {
                            appLabel = context.getString(applicationInfo.labelRes);
                        }
                        versionCode = packageInfo.versionCode;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        // Example: label Demo and versionCode 42 give Demo_42.apk; a failed lookup leaves
        // versionCode at 0.
        shareApkName = appLabel + "_" + versionCode + ".apk";
        copyApkAsync();
    }

    /**
     * Fixed display name offered for the shared file, independent of shareApkName.
     */
    public String getShareFileName() {
        return "Get ₹30 and Win More.apk";
    }
}
