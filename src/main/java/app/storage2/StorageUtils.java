/*
 * Finds storage volumes and reports their sizes in bytes. The size getters first reject empty,
 * missing, non-directory or symlinked paths and then query StatFs, so any bad path or StatFs
 * failure yields 0. The nested SdCardPaths keeps static state: volumePaths is filled by
 * loadVolumePaths, usually via preloadVolumePaths on a pool thread using a reflective
 * StorageManager call. It also caches a removable root found once by parsing "df" output.
 * getRemovableSdCardPath tries that cached scan first and falls back to volumePaths, so the
 * fallback only works after the volumes have been loaded.
 */
package app.storage2;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.log.Logger2;
import app.threadpool.ThreadPools;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

public abstract class StorageUtils {

    /**
     * A path counts as unusable when it is empty, missing, not a directory or a symlink; if the
     * symlink check throws, the path is treated as not a symlink and only the other tests decide.
     */
    private static boolean isUnusable(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }

        File file = new File(path);

        boolean isSymlink = false;
        try {
            isSymlink = isSymlink(file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return !file.exists() || !file.isDirectory() || isSymlink;
    }

    /**
     * Returns the blocks free to the app times the block size; if StatFs throws, both stay 0 and
     * the result is 0.
     */
    public static long getAvailableBytes(String rootPath) {
        if (isUnusable(rootPath)) {
            return 0;
        }

        long blockSize = 0;
        long availableBlocks = 0;
        try {
            StatFs stat = new StatFs(rootPath);
            // From API 18 the long getters are used; older devices return ints that widen. The
            // product is computed in long, so 4096-byte blocks times 1,000,000 free blocks gives
            // 4,096,000,000 without overflow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.getBlockSizeLong();
                availableBlocks = stat.getAvailableBlocksLong();
            } else {
                //noinspection deprecation
                blockSize = stat.getBlockSize();
                //noinspection deprecation
                availableBlocks = stat.getAvailableBlocks();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return availableBlocks * blockSize;
    }

    /**
     * The separator is appended only when absent, so "/storage/emulated/0" becomes
     * "/storage/emulated/0/" and a path already ending in "/" is unchanged.
     */
    public static String getExternalStorageRoot() {
        String path = Environment.getExternalStorageDirectory().getPath();
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        return path;
    }

    /**
     * Same checks and StatFs fallback as getAvailableBytes, but multiplies the total block count,
     * so an unusable path or StatFs failure gives 0.
     */
    public static long getTotalBytes(String rootPath) {
        if (isUnusable(rootPath)) {
            return 0;
        }

        long blockSize = 0;
        long totalBlocks = 0;
        try {
            StatFs stat = new StatFs(rootPath);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.getBlockSizeLong();
                totalBlocks = stat.getBlockCountLong();
            } else {
                //noinspection deprecation
                blockSize = stat.getBlockSize();
                //noinspection deprecation
                totalBlocks = stat.getBlockCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return totalBlocks * blockSize;
    }

    /**
     * A zero total means the path was unusable, so 0 is returned instead of subtracting. With a
     * total of 64,000 and 10,000 available it returns 54,000.
     */
    public static long getUsedBytes(String rootPath) {
        long capacity = getTotalBytes(rootPath);
        if (capacity > 0) {
            return capacity - getAvailableBytes(rootPath);
        } else {
            return 0;
        }
    }

    /**
     * cachedPath holds the last removable root found, always with a trailing slash or empty;
     * scanned records that the df scan has already run.
     */
    public static class SdCardPaths {
        private static String[] volumePaths;
        private static String cachedPath = "";
        private static boolean scanned = false;

        /**
         * While media is being checked, the cached value is returned unverified. A cached path is
         * returned only while it still exists and has a nonzero size, and "" otherwise, without
         * clearing the cache.
         */
        private static String findSdCardPath() {
            if (isMediaChecking()) {
                return cachedPath;
            }

            if (!TextUtils.isEmpty(cachedPath)) {
                File file = new File(cachedPath);

                if (getTotalBytes(cachedPath) != 0 && file.exists()) {
                    return cachedPath;
                }
                return "";
            }

            // The df scan runs at most once until reset clears the flag, so a scan that found
            // nothing makes later calls return "" at once.
            if (scanned) {
                return cachedPath;
            } else {
                scanned = true;
            }

            // The internal root and its size are used to skip the internal volume. Any mount
            // reporting exactly the same total size is also skipped.
            String lastInternalPath = getEmulatedPath();
            long internalTotal = getTotalBytes(lastInternalPath);

            Runtime runtime = Runtime.getRuntime();
            Process proc = null;

            try {
                // Scan the mount points listed by "df" for a writable volume other than the internal one
                proc = runtime.exec("df");
                BufferedReader bReader = new BufferedReader(new InputStreamReader(proc.getInputStream()));

                String line;
                while ((line = bReader.readLine()) != null) {
                    Logger2.debug("SDCard", "line:" + line);
                    // Every whitespace-separated token is examined, so a mount point in any column
                    // qualifies. Trailing colons are stripped below, so a token like
                    // "/storage/XXXX:" becomes "/storage/XXXX".
                    final String[] arr = line.split("[\\s]+");
                    for (int i = 0; i < arr.length; i++) {
                        String mount = arr[i].trim();

                        if (mount.startsWith("/mnt/") || mount.startsWith("/storage/")) {
                            while (mount.endsWith(":")) {
                                mount = mount.substring(0, mount.length() - 1);
                            }

                            if (isSamePath(lastInternalPath, mount)) {
                                continue;
                            }

                            if ("/mnt/secure/asec".equals(mount)) {
                                continue;
                            }

                            long total = getTotalBytes(mount);
                            // A positive total already implies the mount exists, is a directory
                            // and is not a symlink. A later qualifying mount overwrites an earlier
                            // one, so the last match in the df output wins.
                            if (total > 0 && total != internalTotal) {
                                File root = new File(mount);
                                // An IOException here leaves the loop for the catch below, ending
                                // the scan with whatever was cached so far.
                                boolean isSymbolicLink = isSymlink(root);
                                if (!isSymbolicLink && root.exists() && root.canRead() && root.canWrite()) {
                                    cachedPath = withTrailingSlash(mount);
                                }
                            }
                        }
                    }
                }

                proc.destroy();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return cachedPath;
        }

        /**
         * When the external path lacks a trailing slash, the slash is added and the result is
         * accepted only if media is not being checked and the size is nonzero; otherwise "" is
         * returned. For example, "/storage/emulated/0" becomes "/storage/emulated/0/". Only when
         * the path already ends in "/" does the search fall through to volumePaths.
         */
        public static String getEmulatedPath() {
            String externalPath = Environment.getExternalStorageDirectory().getPath();
            String lastInternalPath = "";
            if (!externalPath.endsWith("/")) {
                lastInternalPath = externalPath + "/";
                if (isMediaChecking()) {
                    return "";
                }
                if (getTotalBytes(lastInternalPath) == 0) {
                    return "";
                }
            }

            if (TextUtils.isEmpty(lastInternalPath)) {
                if (volumePaths != null && volumePaths.length > 0) {
                    for (String path : volumePaths) {
                        path = withTrailingSlash(path);
                        // The emptiness test keeps the first volume containing "emulated" with a
                        // nonzero size; later matches are ignored.
                        if (TextUtils.isEmpty(lastInternalPath) && path.contains("emulated") && getTotalBytes(path) != 0) {
                            lastInternalPath = path;
                        }
                    }
                }
            }
            return lastInternalPath;
        }

        /**
         * The fallback takes the first loaded volume whose path contains neither "emulated" nor
         * "sdcard0" and that exists with a nonzero size. It is skipped while volumePaths is still
         * null.
         */
        public static String getRemovableSdCardPath() {
            String path = findSdCardPath();

            if (TextUtils.isEmpty(path)) {
                if (volumePaths != null && volumePaths.length > 0) {
                    for (String tempPath : volumePaths) {
                        tempPath = withTrailingSlash(tempPath);
                        if (TextUtils.isEmpty(path) && !tempPath.contains("emulated") && !tempPath.contains("sdcard0")) {
                            File file = new File(tempPath);
                            if (getTotalBytes(tempPath) != 0 && file.exists()) {
                                path = tempPath;
                            }
                        }
                    }
                }
            }
            return path;
        }

        public static void loadVolumePaths(Context context) {
            volumePaths = getVolumePaths(context);
        }

        /**
         * Reports false if reading the storage state throws IllegalArgumentException.
         */
        private static boolean isMediaChecking() {
            try {
                return Environment.MEDIA_CHECKING.equalsIgnoreCase(Environment.getExternalStorageState());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            return false;
        }

        @NonNull
        private static String withTrailingSlash(String str) {
            if (!str.endsWith("/")) {
                str += "/";
            }

            return str;
        }

        /**
         * cachedPath is not cleared, so when a path is already cached the rescan is skipped and
         * only that path's validity is checked.
         */
        public static void reset() {
            scanned = false;
            findSdCardPath();
        }
    }

    /**
     * Invokes StorageManager's getVolumePaths by reflection; a listed reflection failure or a null
     * result yields an empty array, so callers never get null.
     */
    @NonNull
    public static String[] getVolumePaths(Context context) {
        String str[] = null;
        try {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            Method getVolumePaths = sm.getClass().getMethod("getVolumePaths");

            str = (String[]) getVolumePaths.invoke(sm);
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        if (str == null) {
            str = new String[]{};
        }

        return str;
    }

    /**
     * The application context is captured so the queued task does not hold on to the caller's
     * context.
     */
    public static void preloadVolumePaths(Context context) {
        final Context appContext = context.getApplicationContext();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SdCardPaths.loadVolumePaths(appContext);
            }
        };

        ThreadPools.execute2(runnable);
    }

    /**
     * True only when the external storage state equals MEDIA_MOUNTED, ignoring case; false if
     * reading the state throws.
     */
    public static boolean isExternalStorageMounted() {
        try {
            return Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only a trailing separator is normalised, so "/mnt/sdcard" equals "/mnt/sdcard/", while
     * "/a/./b" and "/a/b" differ; a null or empty path gives false.
     */
    public static boolean isSamePath(String pathA, String pathB) {
        if(TextUtils.isEmpty(pathA) || TextUtils.isEmpty(pathB)){
            return false;
        }

        if(!pathA.endsWith(File.separator)){
            pathA = pathA + File.separator;
        }

        if(!pathB.endsWith(File.separator)){
            pathB = pathB + File.separator;
        }

        return pathA.equals(pathB);
    }

    /**
     * The parent is canonicalised first so only the last path component decides. If /sdcard links
     * to /storage/emulated/0, then /sdcard/x is rebuilt as /storage/emulated/0/x before it is
     * compared with its canonical form.
     */
    public static boolean isSymlink(File file) throws IOException {
        Objects.requireNonNull(file, "File must not be null");

        if (file.getParent() != null) {
            file = new File(file.getParentFile().getCanonicalFile(), file.getName());
        }

        return !file.getCanonicalFile().equals(file.getAbsoluteFile());
    }

}
