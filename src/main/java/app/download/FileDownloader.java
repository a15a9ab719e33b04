/*
 * Downloads one URL with OkHttp into a partial file named from the URL's MD5 in the target
 * directory, resuming with a Range request from a 4096-byte boundary when that file already
 * exists. The body is written on OkHttp's callback thread; on success the file is renamed to the
 * requested name, or a numbered variant if that name is taken. Progress ticks and the final result
 * are posted to a Handler, the main looper by default, where DownloadListener2 receives onProgress
 * and then onSuccess, onError or onCancel. Instances come from Builder and are driven by start and
 * cancel.
 */
package app.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import app.hash.HashUtils;
import app.log.Logger2;
import app.storage2.FileNames;
import app.volley.HttpClientHolder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileDownloader {
    private final String tag;
    private String url;
    private File targetFile;
    private File resultFile;
    private Handler handler;
    private DownloadListener2 listener;
    private String fileName;
    private boolean progressEnabled = true;
    /**
     * Makes the first progress report immediate; cleared once bytes have been counted, after which
     * reports wait 1000 ms.
     */
    private boolean firstReport = true;
    private Call call;
    private long downloadedBytes;
    private SpeedTracker speedTracker = new SpeedTracker();
    private long totalBytes;
    /**
     * Offset this request resumed from; added to body byte counts and to Content-Length on a 206
     * response.
     */
    private long rangeStart;
    private boolean cancelled;
    private Runnable progressTask;
    /**
     * Shared by all instances and built lazily in getSharedClient.
     */
    private static OkHttpClient client;

    private FileDownloader(String tag, String url, File targetFile, Handler handler) {
        this.tag = tag;
        this.url = url;
        this.targetFile = targetFile;
        this.resultFile = null;
        // A null handler means callbacks are posted to the main looper.
        this.handler = handler == null ? new Handler(Looper.getMainLooper()) : handler;
    }

    private Handler getHandler() {
        return handler;
    }

    /**
     * 速度跟踪（字节/秒）
     */
    public SpeedTracker getSpeedTracker() {
        return speedTracker;
    }

    private void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * 在调用线程将响应体写入目标文件，从 startPosition 处开始写。
     */
    private boolean writeBody(@androidx.annotation.NonNull ResponseBody body, @androidx.annotation.NonNull File toFile, long startPosition, ProgressCallback callback) {
        // Missing parent directories are created first; the body is copied in 16384-byte chunks
        // and callback gets the running count read from this body, not the file offset. Returns
        // false when the file cannot be opened or a read or write throws; the caller closes the
        // body.
        boolean success = false;
        if (!toFile.getParentFile().exists()) {
            toFile.getParentFile().mkdirs();
        }
        InputStream in = body.byteStream();
        RandomAccessFile out = null;
        try {
            // Mode rwd writes content synchronously to storage and does not truncate, so writing
            // at startPosition overwrites the old data from that point on.
            out = new RandomAccessFile(toFile, "rwd");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (out == null) return false;
        byte[] buffer = new byte[16384];
        int len;
        long totalBytesRead = 0;
        long lastUpdateTime = SystemClock.elapsedRealtime();
        try {
            if (startPosition > 0) {
                out.seek(startPosition);
            }
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
                totalBytesRead += len;
                // At most one callback per 500 ms of elapsed realtime; the call after the loop
                // always reports the full count.
                if (SystemClock.elapsedRealtime() - lastUpdateTime > 500) {
                    lastUpdateTime = SystemClock.elapsedRealtime();
                    callback.onBytes(totalBytesRead);
                }
            }
            callback.onBytes(totalBytesRead);
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Uses fileName, or the URL's last path segment when that is empty; if neither gives a name or
     * the rename fails, resultFile stays null and the data remains in the hash-named file.
     */
    private void moveDownloaded(File targetFile) {
        String finalName = fileName;
        if (TextUtils.isEmpty(finalName)) {
            finalName = fileNameFromUrl(url);
        }
        File moved = null;
        if (!TextUtils.isEmpty(finalName)) {
            moved = moveToUnique(targetFile, new File(targetFile.getParentFile(), finalName));
        }
        if (moved != null) {
            resultFile = moved;
        }
    }

    /**
     * When toFile exists, the name is split at lastIndexOf(46) and candidates name-1 through
     * name-999 are tried with the split-off part appended again; null is returned if all are taken
     * or renameTo fails.
     */
    private static File moveToUnique(File fromFile, File toFile) {
        if (toFile.exists()) {
            String fileName = FileNames.nameOf(toFile);
            String extendName;
            int dotIdx = fileName.lastIndexOf(46);
            if (dotIdx != -1) {
                extendName = fileName.substring(dotIdx);
                fileName = fileName.substring(0, dotIdx);
            } else {
                extendName = "";
            }
            for (int idx = 1; idx < 1000; idx++) {
                String testName = fileName + "-" + idx + extendName;
                File testFile = new File(toFile.getParentFile(), testName);
                if (!testFile.exists()) {
                    toFile = testFile;
                    break;
                }
            }
        }
        if (toFile.exists()) return null;
        if (fromFile.renameTo(toFile)) {
            return toFile;
        }
        return null;
    }

    /**
     * Stops pending progress ticks, then posts to the handler; success wins, otherwise error picks
     * onError over onCancel.
     */
    private void notifyResult(final boolean success, final boolean error, final String errorMsg) {
        Logger2.debug(tag, "End downloadFile: url = " + url + " |success = " + success + " |errorMsg = " + errorMsg);
        if (progressTask != null) {
            getHandler().removeCallbacks(progressTask);
        }
        getHandler().post(new Runnable(){
            @Override
            public void run() {
                if (listener != null) {
                    if (success) {
                        listener.onSuccess(FileDownloader.this);
                    } else {
                        if (error) {
                            listener.onError(FileDownloader.this, errorMsg);
                        } else {
                            listener.onCancel(FileDownloader.this);
                        }
                    }
                }
            }
        });
    }

    /**
     * Skipped when progress is disabled, no listener is set or the download is cancelled; the
     * first report runs at once, later ones 1000 ms after the call.
     */
    private void scheduleProgress() {
        final long delay;
        if (!progressEnabled || listener == null || isCancelled()) {
            return;
        }
        if (firstReport) {
            delay = 0;
        } else {
            delay = 1000;
        }
        if (downloadedBytes > 0) {
            firstReport = false;
        }
        if (progressTask == null) {
            progressTask = new Runnable(){

                public void run() {
                    // Removing itself first drops other pending posts, so several schedules made
                    // within a second collapse into one report.
                    getHandler().removeCallbacks(this);
                    // Speed is sampled only on these ticks, so with progress disabled getSpeed
                    // returns 0.
                    speedTracker.update(downloadedBytes);
                    if (listener != null && !isCancelled()) {
                        listener.onProgress(FileDownloader.this, downloadedBytes, totalBytes);
                    }
                }
            };
        }
        getHandler().postDelayed(progressTask, delay);
    }

    /**
     * Resets counters and takes the resume offset from the partial file's size rounded down to a
     * multiple of 4096, only when the size exceeds 4096. Example: a 10000-byte file gives
     * startPosition 8192 and header Range bytes=8192-, while a 4096-byte file restarts from 0.
     */
    private void download() {
        File existing;
        final String url = this.url;
        downloadedBytes = 0;
        totalBytes = 0;
        rangeStart = 0;
        firstReport = true;
        Logger2.debug(tag, "Start downloadFile: url = " + url + " |name = " + this.targetFile.getName());
        long startPosition = 0;
        if (this.targetFile != null && (existing = this.targetFile).exists()) {
            long size = existing.length();
            if (size > 4096) {
                startPosition = size / 4096 * 4096;
            }
        }
        // The tracker starts at the resumed offset so bytes already on disk do not count toward
        // speed.
        speedTracker.start(startPosition);
        Request.Builder builder = null;
        try {
            builder = new Request.Builder()
                    .url(url)
                    .method("GET", null);
            if (startPosition > 0) {
                rangeStart = startPosition;
                builder.header("Range", "bytes=" + startPosition + "-");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (builder == null) {
            notifyResult(false, true, "Cannot create OKHttp builder");
            return;
        }
        Logger2.debug(tag, "onDownloaded downloadFile: startPos = " + startPosition);
        // The call is kept so cancel can abort it.
        Call call = getSharedClient().newCall(builder.build());
        this.call = call;
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            public void onFailure(@androidx.annotation.NonNull Call c1, @androidx.annotation.NonNull IOException e) {
                Logger2.debug(tag, "onFailure downloadFile: url = " + url);
                notifyResult(false, true, "IOException - " + e.getMessage());
            }

            public void onResponse(@androidx.annotation.NonNull Call c2, @androidx.annotation.NonNull Response r2) throws IOException {
                boolean success = false;
                boolean error = true;
                int code = r2.code();
                Logger2.debug(tag, "onResponse downloadFile: url = " + url + " |statusCode = " + code);
                // Called while downloadedBytes is still 0, so the first report is immediate and
                // firstReport stays set.
                scheduleProgress();

                ResponseBody body = r2.body();
                if (body != null && targetFile != null && (code == 200 || code == 206)) {
                    long startPos = rangeStart;

                    // Content-Length of this response only; an unparsable value is ignored and
                    // totalBytes stays 0.
                    String lengthStr = r2.header("Content-Length", "");
                    if (!TextUtils.isEmpty(lengthStr)) {
                        try {
                            totalBytes = Long.parseLong(lengthStr);
                        } catch (Throwable ignored2) {
                        }
                    }

                    // A 206 body covers only the remainder, e.g. Content-Length 5000 after
                    // resuming at 8192 gives totalBytes 13192.
                    if (code == 206) {
                        totalBytes = totalBytes + rangeStart;
                    } else {
                        // 服务器未返回 206，无法断点续传，从头开始
                        rangeStart = 0;
                        // Deleting the partial file drops stale data before the full body is
                        // written from offset 0.
                        if (targetFile.exists()) {
                            targetFile.delete();
                        }
                        startPos = 0;
                    }
                    downloadedBytes = 0;
                    success = writeBody(body, targetFile, startPos, new ProgressCallback() {
                        @Override
                        public void onBytes(long bytes) {
                            // writeBody counts from this body's start, so the offset is added
                            // back: 1000 new bytes after resuming at 8192 report 9192.
                            downloadedBytes = bytes + rangeStart;
                            scheduleProgress();
                        }
                    });
                    if (success) {
                        moveDownloaded(targetFile);
                    }
                    error = false;
                } else if (code == 416) {
                    if (targetFile != null) {
                        targetFile.delete();
                    }
                }
                // The body is closed before the result is posted.
                if (body != null) {
                    body.close();
                }
                notifyResult(success, error, "HTTPStatusCode - " + code);
            }
        });
    }

    /**
     * Synchronized lazy initialization; derives from HttpClientHolder's client with a 10 s read
     * timeout and a 5 s connect timeout, then reuses it for every download.
     */
    @androidx.annotation.NonNull
    public static synchronized OkHttpClient getSharedClient() {
        if (client == null) {
            client = HttpClientHolder.getClient().newBuilder()
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(5, TimeUnit.SECONDS)
                .build();
        }
        return client;
    }

    /**
     * 根据 URL 生成固定的本地文件路径（同一 URL 始终对应同一文件）
     * @param directory 目录
     * @param url 下载 URL
     * */
    public static File resolveTargetFile(File directory, String url) {
        // MD5 hex of the URL plus a fixed suffix, which lets a later attempt resume the partial
        // file and DownloadTaskImpl.deleteFiles find it.
        String fileName = HashUtils.md5HexString(url) + ".vbdl";
        return new File(directory, fileName);
    }

    /**
     * 从 URL 提取文件名，无法提取时返回空字符串
     * */
    @NonNull
    public static String fileNameFromUrl(String url) {
        // Example: a path ending in segment setup.apk yields setup.apk; a URL with no last
        // segment, or one Uri fails to parse, yields an empty string.
        if (TextUtils.isEmpty(url)) return "";
        try {
            String path = Uri.parse(url).getLastPathSegment();
            if (!TextUtils.isEmpty(path) && !path.contains("/")) return path;
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Sets the cancelled flag so progress reporting stops, removes the pending tick and cancels
     * the OkHttp call; it posts no result itself.
     */
    public void cancel() {
        setCancelled(true);
        if (progressTask != null) {
            getHandler().removeCallbacks(progressTask);
        }
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    public void start() {
        // Clearing the flag first lets progress be reported again for this run.
        setCancelled(false);
        download();
    }

    public File getResultFile() {
        return resultFile;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public interface DownloadListener2 {
        void onSuccess(FileDownloader downloader);

        void onProgress(FileDownloader downloader, long downloadedBytes, long totalBytes);

        void onError(FileDownloader downloader, String errorMsg);

        void onCancel(FileDownloader downloader);
    }

    public interface ProgressCallback {
        void onBytes(long bytes);
    }

    /**
     * build computes the partial-file path from directory and url via resolveTargetFile;
     * progressEnabled defaults to true here, while DownloadTaskImpl passes its own flag, false by
     * default.
     */
    public static class Builder {
        private String url;
        private File directory;
        private String tag;
        private DownloadListener2 listener;
        private String fileName;
        private Handler handler;
        private boolean progressEnabled = true;

        public Builder(String tag) {
            this.tag = tag;
        }

        public FileDownloader build() {
            File targetFile = FileDownloader.resolveTargetFile(directory, url);
            FileDownloader downloader = new FileDownloader(tag, url, targetFile, handler);
            downloader.fileName = fileName;
            downloader.listener = listener;
            downloader.progressEnabled = progressEnabled;
            return downloader;
        }

        public Builder directory(File directory) {
            this.directory = directory;
            return this;
        }

        public Builder listener(DownloadListener2 listener) {
            this.listener = listener;
            return this;
        }

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder handler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder progressEnabled(boolean progressEnabled) {
            this.progressEnabled = progressEnabled;
            return this;
        }
    }
}
