/*
 * Runs a download task as a state machine over a URL and a directory. Before any network work it
 * looks for a file already saved under the resolved name and accepts it by MD5 match or the
 * FileChecker. Otherwise it builds a FileDownloader and maps that downloader's callbacks to state
 * changes, listener notifications and the optional StateObserver. resume and restart set PENDING
 * and hand startDownload to ThreadPools.execute2; startDownload sets RUNNING and runs
 * checkAndDownload. Failed attempts are retried up to MAX_RETRY times before ERROR is reported.
 */
package app.download;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;

import app.hash.HashUtils;
import app.storage2.FileUtils;
import app.threadpool.ThreadPools;

public class DownloadTaskImpl extends DownloadTask {

    private static final String TAG = DownloadTask.class.getSimpleName();
    /**
     * The values are distinct bits but state is only ever compared with ==; the initial 0 means
     * never started, which resume accepts and restart does not.
     */
    private static final int STATE_PENDING = 1;
    private static final int STATE_RUNNING = 2;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 8;
    private static final int STATE_ERROR = 16;
    private static final int STATE_DELETED = 32;

    private File directory;
    private String expectedMd5;
    private String url;
    private long createTime = System.currentTimeMillis();
    private int state = 0;
    private String filePath;
    private long downloadedBytes;
    private long totalBytes;
    private boolean progressEnabled = false;
    private ArrayList<TaskListener> listeners = new ArrayList<>();
    /**
     * Counts automatic restarts after errors; cleared on success and by restart.
     */
    private int retryCount = 0;
    private StateObserver observer;
    /**
     * Replaced on every attempt and set to null by stopDownload and deleteFiles, which makes
     * getSpeed return 0.
     */
    private FileDownloader downloader;
    private final int MAX_RETRY = 3;
    private FileChecker checker;

    public DownloadTaskImpl(String url, File directory, String expectedMd5) {
        this.url = url;
        this.directory = directory;
        this.expectedMd5 = expectedMd5;
    }

    private File getDir() {
        return directory;
    }

    private void notifyCompleted() {
        for (TaskListener listener : listeners) {
            listener.onCompleted(this);
        }
    }

    private void notifyStopped() {
        for (TaskListener listener : listeners) {
            listener.onStopped(this);
        }
    }

    /**
     * Used by resume, restart and every retry, so startDownload runs through ThreadPools.execute2
     * rather than on the caller's thread.
     */
    private void startAsync() {
        ThreadPools.execute2(new Runnable() {
            @Override
            public void run() {
                startDownload();
            }
        });
    }

    /**
     * Starts from the URL's last path segment and lets the FileChecker override it; a null or
     * empty override keeps the URL-derived name.
     */
    private String resolveFileName(String url) {
        String fileName = FileDownloader.fileNameFromUrl(url);
        if (checker != null) {
            String custom = checker.resolveFileName(url, fileName);
            if (!TextUtils.isEmpty(custom)) fileName = custom;
        }
        return fileName;
    }

    /**
     * The cache check runs on the thread that called startDownload, so on a hit notifyCompleted
     * runs there too, while downloader callbacks arrive on the main looper because the builder
     * gets a null handler.
     */
    private void checkAndDownload() {
        final String url = this.url;
        String fileName = resolveFileName(url);
        File cachedFile = new File(getDir(), fileName);


        boolean valid = false;

        // 01-- 校验 MD5
        if (!TextUtils.isEmpty(expectedMd5) && cachedFile.exists()) {
            String actualMd5 = HashUtils.md5HexFile(cachedFile);
            valid = expectedMd5.equalsIgnoreCase(actualMd5);
        } else if (checker != null && cachedFile.exists()) {
            // 02-- 使用自定义校验器
            valid = checker.verify(url, cachedFile);
        }

        // A cache hit completes without calling the observer's onStart or onSuccess.
        if (valid) {
            // 文件有效，直接完成
            downloadedBytes = totalBytes = cachedFile.length();
            filePath = cachedFile.getAbsolutePath();
            setState(STATE_COMPLETED);
            onStateChanged();
            notifyCompleted();
            return;
        }
        if (observer != null) {
            observer.onStart();
        }
        FileDownloader.DownloadListener2 listener = new FileDownloader.DownloadListener2() {
            @Override
            public void onSuccess(FileDownloader d) {
                retryCount = 0;
                // The last progress tick may lag, so the final counters come from the downloader's
                // total.
                totalBytes = d.getTotalBytes();
                downloadedBytes = totalBytes;
                File f = d.getResultFile();
                // resultFile is null when the rename to the chosen name failed; the previous
                // filePath is then kept.
                if (f != null) {
                    filePath = f.getAbsolutePath();
                }
                setState(STATE_COMPLETED);
                onStateChanged();
                notifyCompleted();
                if (observer != null) {
                    observer.onSuccess();
                }
            }

            @Override
            public void onProgress(FileDownloader d, long bytes, long total) {
                // A zero count does not wipe the last known progress.
                if (bytes > 0)
                    downloadedBytes = bytes;
                totalBytes = total;
                onProgressChanged();
            }

            @Override
            public void onError(FileDownloader d, String errorMsg) {
                // With MAX_RETRY 3 a failing download is attempted four times; retries start a
                // fresh FileDownloader that resumes from the partial file, call observer.onStart
                // again, and keep the state RUNNING; only the fourth failure sets ERROR.
                if (retryCount < MAX_RETRY) {
                    retryCount++;
                    startAsync();
                    return;
                }
                setState(STATE_ERROR);
                onStateChanged();
                notifyStopped();
                if (observer != null) {
                    observer.onError(errorMsg);
                }
            }

            @Override
            public void onCancel(FileDownloader d) {
                setState(STATE_PAUSED);
                onStateChanged();
                notifyStopped();
                if (observer != null) {
                    observer.onCancel();
                }
            }
        };
        // The downloader writes to a URL-hash-named file in the same directory and renames it to
        // fileName on success; handler(null) makes it post callbacks on the main looper.
        downloader = new FileDownloader.Builder(TAG)
            .url(url)
            .directory(getDir())
            .fileName(fileName)
            .handler(null)
            .listener(listener)
            .progressEnabled(isProgressEnabled())
            .build();
        downloader.start();
    }

    /**
     * Bytes per second from the current downloader's SpeedTracker, or 0 when no downloader exists.
     */
    public long getSpeed() {
        if (downloader != null && downloader.getSpeedTracker() != null) {
            return downloader.getSpeedTracker().getSpeed();
        }
        return 0;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public int getState() {
        return state;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public boolean isProgressEnabled() {
        return progressEnabled;
    }

    /**
     * Empty hook called after each setState except the one in deleteFiles; subclasses can override
     * it to react.
     */
    public void onStateChanged() {

    }

    /**
     * Empty hook called from onProgress on the main looper, only while progress reporting is
     * enabled.
     */
    public void onProgressChanged() {

    }

    public void setObserver(StateObserver observer) {
        this.observer = observer;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setProgressEnabled(boolean progressEnabled) {
        this.progressEnabled = progressEnabled;
    }

    /**
     * Unlike resume and restart, this entry point applies no state check.
     */
    public void startDownload() {
        setState(STATE_RUNNING);
        onStateChanged();
        checkAndDownload();
    }

    /**
     * State becomes PAUSED before the cancel, and the reference is dropped so the next attempt
     * builds a new downloader.
     */
    public void stopDownload() {
        setState(STATE_PAUSED);
        onStateChanged();
        if (downloader != null) {
            downloader.cancel();
            downloader = null;
        }
    }

    @Override
    public void addListener(TaskListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }


    @Nullable
    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public boolean isCompleted() {
        return getState() == STATE_COMPLETED;
    }

    @Override
    public boolean isPending() {
        return getState() == STATE_PENDING;
    }

    @Override
    public boolean isRunning() {
        return getState() == STATE_RUNNING;
    }

    @Override
    public void removeListener(TaskListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void restart() {
        // Only stopped or finished tasks restart; no files are deleted, so a completed file that
        // still passes the check completes again without a request, and a partial file is resumed.
        if (getState() == STATE_PAUSED || getState() == STATE_ERROR || getState() == STATE_COMPLETED) {
            setState(STATE_PENDING);
            downloadedBytes = 0;
            retryCount = 0;
            startAsync();
            onStateChanged();
        }
    }

    @Override
    public void setFileChecker(FileChecker checker) {
        this.checker = checker;
    }

    @Override
    public void resume() {
        // State 0 lets the first resume start the task; COMPLETED and DELETED tasks are ignored
        // here.
        if (getState() == STATE_PAUSED || getState() == STATE_ERROR || getState() == 0) {
            setState(STATE_PENDING);
            onStateChanged();
            startAsync();
        }
    }

    @Override
    public void pause() {
        if (getState() == STATE_PENDING || getState() == STATE_RUNNING) {
            stopDownload();
        }
    }

    /**
     * Deletes both the renamed result file and the URL-hash partial file, then marks the task
     * DELETED, which resume, restart and pause all ignore; no listener, observer or hook is told.
     */
    public void deleteFiles() {
        if (downloader != null) {
            downloader.cancel();
            downloader = null;
        }
        String savedFilePath = this.filePath;
        if (!TextUtils.isEmpty(savedFilePath)) {
            FileUtils.delete(savedFilePath);
        }
        String url = this.url;
        if (!TextUtils.isEmpty(url)) {
            FileUtils.delete(FileDownloader.resolveTargetFile(getDir(), url).getAbsolutePath());
        }
        setState(STATE_DELETED);
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * onStart comes before each network attempt, including retries, followed by one of onSuccess,
     * onCancel or onError.
     */
    public interface StateObserver {
        void onStart();

        void onCancel();

        void onSuccess();

        void onError(String errorMsg);
    }
}
