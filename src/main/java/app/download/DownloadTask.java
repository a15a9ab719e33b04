/*
 * Declares the contract for one download: a URL, resume/pause/restart controls, state queries, a
 * listener list, and a FileChecker that can accept a file already on disk or choose the name it is
 * saved under.
 */
package app.download;

import androidx.annotation.Nullable;

import java.io.File;

public abstract class DownloadTask {
    public abstract boolean isRunning();

    public abstract String getUrl();

    public abstract void setFileChecker(FileChecker checker);

    public abstract void resume();

    public abstract void pause();

    public abstract void addListener(TaskListener TaskListener);

    public abstract void removeListener(TaskListener taskListener);

    public abstract void restart();

    @Nullable
    public abstract String getFilePath();

    public abstract boolean isCompleted();

    public abstract boolean isPending();

    public interface FileChecker {
        /**
         * Returning true lets an existing local file for the URL be used instead of downloading.
         */
        boolean verify(String url, File file);

        /**
         * 根据 URL 返回文件名，返回空时使用建议的文件名
         */
        @Nullable
        String resolveFileName(String url, String suggestedName);
    }

    /**
     * onStopped covers both a pause or cancel and a final failure; onCompleted also fires when an
     * existing file is accepted.
     */
    public interface TaskListener {
        void onCompleted(DownloadTask task);
        void onStopped(DownloadTask task);
    }
}
