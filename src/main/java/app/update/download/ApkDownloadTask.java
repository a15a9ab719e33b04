/*
 * Downloads an APK to a given file and reports progress, success or failure to a single Callback2.
 * download() first reuses an existing file that matches the expected MD5, or any existing file if
 * no MD5 is given, and deletes a file that does not match. Otherwise it starts a FileDownloader
 * whose callbacks run on the main thread. A finished file is verified on a pool thread, and the
 * result is posted back to the main thread. A downloader error gets one retry; an MD5 mismatch, a
 * missing result or a cancel does not.
 */
package app.update.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.download.FileDownloader;
import app.hash.HashUtils;
import app.log.Logger2;
import app.threadpool.ThreadPools;

import java.io.File;

public class ApkDownloadTask {

    private static final String TAG = "UpdateManager-ApkDownloadTask";

    /**
     * With 1, the first downloader error triggers a retry and the second is reported as a failure.
     */
    private static final int MAX_RETRY_COUNT = 1;
    private int retryCount = 0;

    private File apkFile;
    private String md5;
    private String downloadUrl;
    private Callback2 listener;

    /**
     * Delivers downloader callbacks and MD5 results on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public ApkDownloadTask(String downloadUrl, File apkFile, String md5) {
        this.apkFile = apkFile;
        this.downloadUrl = downloadUrl;
        this.md5 = md5;
    }

    /**
     * The hex digest is compared ignoring case; a missing file returns false without hashing.
     */
    public static boolean checkFileMd5(File apk,String md5){
        long tick = System.currentTimeMillis();

        if (apk.exists()) {
            String strMD5 = HashUtils.md5HexFile(apk);
            Logger2.debug(TAG, "checkIsApkDownloaded:" + " cost=" + (System.currentTimeMillis() - tick) + " file = " + apk.getName() + " md5 = " + strMD5);
            return strMD5.equalsIgnoreCase(md5);
        }
        return false;
    }

    /**
     * A null result counts as a failure with no retry. With an empty MD5 the file is accepted
     * unchecked.
     */
    private void onFileReady(File apk) {
        if (apk == null) {
            onDownloadFailed(false);
            return;
        }

        if (TextUtils.isEmpty(md5)) {
            if (listener != null){
                listener.onSuccess(apk);
            }
            return;
        }

        // verify the md5 off the main thread, report the result on it
        ThreadPools.execute2(new Runnable() {
            @Override
            public void run() {
                if (checkFileMd5(apk, md5)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null){
                                listener.onSuccess(apk);
                            }
                        }
                    });
                } else {
                    // The bad file is deleted so a later download cannot reuse it; the flag false
                    // reports the failure without retrying.
                    apk.delete();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                           onDownloadFailed(false);
                        }
                    });
                }
            }
        });
    }


    /**
     * The directory and name of apkFile decide where the downloader writes, and mainHandler
     * decides where its callbacks run.
     */
    private void startDownload() {
        Logger2.debug(TAG, "downloadFile: " + apkFile.getName() + " url = " + downloadUrl);
        new FileDownloader.Builder(TAG)
                .url(downloadUrl)
                .directory(apkFile.getParentFile())
                .fileName(apkFile.getName())
                .progressEnabled(
                        true
                )
                .handler(mainHandler)
                .listener(new FileDownloader.DownloadListener2() {
                    @Override
                    public void onSuccess(FileDownloader downloader) {
                        Logger2.debug(TAG, "downloadFile - onDownloadSuccess: " + apkFile.getName() + " url = " + downloadUrl);
                        onFileReady(downloader.getResultFile());
                    }

                    @Override
                    public void onProgress(FileDownloader downloader, long progress, long total) {
                        if (listener != null) {
                            // Integer percent, for example 25 of 200 bytes gives 2500/200 = 12. A
                            // zero or unknown total reports 0.
                            int percent = total > 0 ? (int) ((progress * 100) / total) : 0;
                            listener.onProgress(total, progress, percent);
                        }
                    }

                    @Override
                    public void onError(FileDownloader downloader, String errorDetail) {
                        onDownloadFailed(true);
                    }

                    // A cancel goes straight to onFailed, bypassing the retry logic.
                    @Override
                    public void onCancel(FileDownloader downloader) {
                        Logger2.debug(TAG, "downloadFile - onDownloadTerminate: " + apkFile.getName() + " url = " + downloadUrl);
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }

                }).build()
                .start();
    }

    /**
     * Retries only when the flag is true, which the downloader error path passes, and retryCount
     * is still below the limit.
     */
    private void onDownloadFailed(boolean fileDeleted) {
        Logger2.debug(TAG, "downloadFile - onDownloadFail: " + apkFile.getName() + " url = " + downloadUrl);
        if (fileDeleted && retryCount < MAX_RETRY_COUNT) {
            retryCount++;
            retryDownload();
            return;
        }
        if (listener != null) {
            listener.onFailed();
        }
    }

    /**
     * checkedSuccess starts true, so an existing file with an empty MD5 counts as valid. Here the
     * hash is computed on the calling thread.
     */
    public void download() {
        boolean checkedSuccess = true;
        if (apkFile.exists()) {
            if (!TextUtils.isEmpty(md5)) {
                checkedSuccess = checkFileMd5(apkFile, md5);
                Logger2.debug(TAG, "download: md5 checked = " + checkedSuccess + " md5 = " + md5);
            }
            if (listener != null && checkedSuccess) {
                listener.onSuccess(apkFile);
                return;
            }
            if (!checkedSuccess) {
                apkFile.delete();
            }
        }
        startDownload();
    }

    /**
     * Runs download() on a pool thread, so any hash check of an existing file also runs off the
     * main thread.
     */
    public void retryDownload(){
        ThreadPools.execute2(new Runnable() {

            @Override
            public void run() {
                download();
            }
        });
    }

    public void setListener(Callback2 listener) {
        this.listener = listener;
    }

    public interface Callback2 {
        void onProgress(long total, long progress, int rate);
        void onFailed();
        void onSuccess(File file);
    }
}
