/*
 * Coordinates app updates for the whole process. It asks UpgradeRepository for update info, keeps
 * the latest result for hasUpgrade, and drives apk downloads through the shared
 * UpdateDownloadManager. downloadApk first prunes stale files from the cache dir. It can then
 * attach a one-shot listener that records the finished apk on the UpdateInfo and may broadcast a
 * request to show the update dialog, and finally it starts the download. UpgradeTask objects are
 * registered by id so other code can look them up.
 */
package app.update;

import android.content.Intent;
import android.os.Parcelable;
import android.util.LongSparseArray;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.xl.basic.update.teenpatti.UpdateInfo;

import java.io.File;

import app.context.GlobalContext;
import app.download.FileDownloader;
import app.log.Logger2;
import app.network2.RequestHelper;
import app.update.download.UpdateCallback;
import app.update.download.UpdateDownloadManager;

public class UpdateManager {

    public static final String TAG = "UpdateManager";

    private final UpgradeRepository repository = new UpgradeRepository();

    private final UpdateDownloadManager downloadManager = UpdateDownloadManager.getInstance();

    /**
     * Latest info from requestUpgradeInfo or setUpgradeInfo. It is null until one of them runs,
     * and hasUpgrade is false while it is null.
     */
    private UpdateInfo upgradeInfo;

    /**
     * Registered tasks keyed by task id; adding a task whose id is already present replaces the
     * earlier one.
     */
    private LongSparseArray<UpgradeTask> tasks = new LongSparseArray<>();


    /**
     * Deletes every file in the cache dir except the cached info and the current apk.
     */
    private void clearOldDownloadedApks(UpdateInfo info) {
        Logger2.debug(TAG, "clearOldDownloadUpdateApk: ");
        File dir = UpdateDownloadManager.getCacheDir();
        String updateApkName = UpdateUtils.getApkFileName(info);
        String downloadApkName = FileDownloader
                .resolveTargetFile(dir, info.getUrl()).getName();
        // Names to keep: the cached info file, the apk name from UpdateUtils and the name the
        // downloader gives this URL, so files for the current version survive.
        String[] keepFileNames = new String[]{"UpgradeInfo", updateApkName, downloadApkName};
        // listFiles returns null when the directory is missing or unreadable, and then nothing is
        // deleted.
        if (dir.listFiles() != null) {
            for (File file : dir.listFiles()) {
                if (file == null) {
                    continue;
                }
                boolean shouldDelete = true;
                for (String keepName : keepFileNames) {
                    if (file.getName().equalsIgnoreCase(keepName)) {
                        shouldDelete = false;
                        break;
                    }
                }
                if (shouldDelete) {
                    file.delete();
                    Logger2.debug(TAG, "clearOldDownloadUpdateApk - delete file=" + file.getName());
                }
            }
        }
    }

    public static UpdateManager getInstance() {
        // The holder class is initialised on the first call, so the JVM's class-init rules create
        // the singleton lazily and exactly once.
        return InstanceHolder.INSTANCE;
    }

    private UpdateManager() {
    }

    /**
     * Listens for the download; once it succeeds, records the apk path and, if wanted,
     * sends a local broadcast to show the update dialog.
     */
    private void downloadApkSilently(final UpdateInfo info) {

        addDownloadListener(new UpdateCallback() {

            @Override
            public void onProgress(long downloadLength, long fileLength, int percent) {
                Logger2.debug(TAG, "downloadApk - percent = " + percent);
            }

            @Override
            public void onFailed() {
                Logger2.debug(TAG, "downloadApk - onDownloadFail");
                // Both outcomes remove the listener, so it serves one download only and does not
                // stay registered on the shared manager.
                removeDownloadListener(this);
            }

            @Override
            public void onSuccess(String output) {
                Logger2.debug(TAG, "downloadApk - onDownloadSuccess apkFilePath = " + output);
                removeDownloadListener(this);
                // The path is stored on the same UpdateInfo instance that was passed in, so any
                // holder of that instance sees the apk as downloaded.
                info.setApkDownloaded(true);
                info.setApkDownloadPath(output);
                if (info.isAutoShowUpdateDialog()) {
                    Intent intent = new Intent(UpdateAction.ACTION_SHOW_UPDATE_DIALOG);
                    intent.putExtra(UpdateAction.EXTRA_UPDATE_INFO, (Parcelable) info);
                    LocalBroadcastManager.getInstance(GlobalContext.getInstanceContext())
                            .sendBroadcast(intent);
                }
            }
        });
    }

    public void addDownloadListener(UpdateCallback listener) {
        downloadManager.addListener(listener);
    }

    @WorkerThread
    public void downloadApk(UpdateInfo info, boolean isSilentDownload) {
        Logger2.debug(TAG, "downloadApk: isSilentDownload = " + isSilentDownload);
        // Pruning runs before startDownload and deletes files synchronously on the calling thread.
        clearOldDownloadedApks(info);
        // Forced upgrades never get this listener, so for them nothing records the path here and
        // the auto-show broadcast is not sent.
        if (isSilentDownload && !info.isForceUpgrade()) {
            downloadApkSilently(info);
        }
        File file = new File(UpdateDownloadManager.getApkPath(info));
        UpdateDownloadManager.getInstance().startDownload(info, file);
    }

    @Nullable
    public UpgradeTask getTask(long id) {
        return tasks.get(id);
    }

    public boolean hasUpgrade() {
        UpdateInfo info = upgradeInfo;
        return info != null && info.hasUpgrade();
    }

    public boolean isDownloading() {
        return downloadManager.isDownloading();
    }

    public void addTask(UpgradeTask task) {
        if (task == null) {
            return;
        }
        tasks.put(task.getTaskId(), task);
    }

    public void removeDownloadListener(UpdateCallback listener) {
        downloadManager.removeListener(listener);
    }

    public void removeTask(long id) {
        tasks.remove(id);
    }

    public void requestUpgradeInfo(final RequestHelper.ErrorAwareCallback<UpdateInfo> callback,
                                   boolean downloadSilently) {
        Logger2.debug(TAG, "requestUpgradeInfoFromServer");
        repository.requestUpgrade(new RequestHelper.ErrorAwareCallback<UpdateInfo>() {
            @Override
            public void onSuccess(UpdateInfo data) {
                // The result is stored before the caller hears of it, so hasUpgrade already
                // reflects it inside the caller's onSuccess. Errors leave the previous info
                // untouched.
                setUpgradeInfo(data);
                callback.onSuccess(data);
            }

            @Override
            public void onError(RequestHelper.ApiError2 error) {
                callback.onError(error);
            }
        });
    }

    public void setUpgradeInfo(UpdateInfo info) {
        upgradeInfo = info;
    }


    public static class InstanceHolder {
        public static final UpdateManager INSTANCE = new UpdateManager();
    }

}
