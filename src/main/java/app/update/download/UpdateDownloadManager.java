/*
 * A lazily created, process-wide singleton that runs at most one ApkDownloadTask at a time. It
 * forwards the task's progress, success and failure to every registered UpdateCallback. A call to
 * startDownload while a download is running is ignored. When the task finishes, its state is
 * recorded and the task is dropped, so a new download can start. The cache directory is resolved
 * once and shared with getApkPath.
 */
package app.update.download;

import com.xl.basic.update.teenpatti.UpdateInfo;

import java.io.File;
import java.util.ArrayList;

import app.context.GlobalContext;
import app.update.UpdateUtils;

public class UpdateDownloadManager {
    private static UpdateDownloadManager instance;
    /**
     * Static and set by whichever runs first, the constructor or getApkPath.
     */
    private static File cacheDir;
    private ArrayList<UpdateCallback> listeners = new ArrayList<>();
    private ApkDownloadTask task;
    private int state = STATE_NONE;
    private static final int STATE_NONE = 0;
    private static final int STATE_DOWNLOADING = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAILED = 3;
    private UpdateInfo updateInfo;

    private UpdateDownloadManager() {
        UpdateUtils.loadAppName(GlobalContext.getApplicationContext());
        if (cacheDir == null) {
            cacheDir = UpdateUtils.getUpdateDir(GlobalContext.getApplicationContext());
        }
    }

    /**
     * Dispatch loops over a snapshot, so callbacks may add or remove listeners during an event
     * without breaking the iteration.
     */
    private UpdateCallback[] copyListeners() {
        return listeners.toArray(new UpdateCallback[0]);
    }

    public static boolean checkFileMd5(File apk,String md5){
        return ApkDownloadTask.checkFileMd5(apk, md5);
    }

    /**
     * Can run before any instance exists; it then resolves the directory with a null context. The
     * result is the cache directory joined with the file name from UpdateUtils.
     */
    public static String getApkPath(UpdateInfo updateInfo) {
        if (cacheDir == null) {
            cacheDir = UpdateUtils.getUpdateDir(null);
        }
        return new File(cacheDir, UpdateUtils.getApkFileName(updateInfo)).getAbsolutePath();
    }

    public static UpdateDownloadManager getInstance() {
        if (instance == null) {
            instance = new UpdateDownloadManager();
        }
        return instance;
    }

    public static File getCacheDir() {
        return cacheDir;
    }

    /**
     * Null is ignored. Duplicates are kept, and each copy receives every event.
     */
    public void addListener(UpdateCallback callback) {
        if (callback == null) {
            return;
        }
        listeners.add(callback);
    }

    public boolean isDownloading() {
        return state == STATE_DOWNLOADING;
    }

    public void removeListener(UpdateCallback callback) {
        if (callback == null) {
            return;
        }
        listeners.remove(callback);
    }

    /**
     * A call during a running download is dropped, including its info and file, so callers that
     * want the result should add a listener instead. After success or failure, a new call starts a
     * fresh task.
     */
    public void startDownload(UpdateInfo info, File file) {
        if (isDownloading()) {
            return;
        }
        this.updateInfo = info;
        state = STATE_DOWNLOADING;
        task = new ApkDownloadTask(info.getUrl(), file, info.getApkMD5());
        task.setListener(new ApkDownloadTask.Callback2() {
            @Override
            public void onProgress(long total, long progress, int rate) {
                UpdateCallback[] callbacks = copyListeners();
                for (UpdateCallback callback : callbacks) {
                    callback.onProgress(total, progress, rate);
                }
            }

            @Override
            public void onFailed() {
                state = STATE_FAILED;
                task = null;
                UpdateCallback[] callbacks = copyListeners();
                for (UpdateCallback callback : callbacks) {
                    callback.onFailed();
                }
            }

            @Override
            public void onSuccess(File file) {
                state = STATE_SUCCESS;
                task = null;
                UpdateCallback[] callbacks = copyListeners();
                for (UpdateCallback callback : callbacks) {
                    // Listeners get the file path as a string rather than the File.
                    callback.onSuccess(file.getPath());
                }
            }
        });
        task.download();
    }
}
