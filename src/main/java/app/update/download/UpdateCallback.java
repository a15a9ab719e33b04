/*
 * Receives download progress, failure, or the path of the finished file.
 */
package app.update.download;

public interface UpdateCallback {
    void onProgress(long total, long progress, int rate);
    void onFailed();
    void onSuccess(String filePath);
}
