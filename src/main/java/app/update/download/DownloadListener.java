package app.update.download;

/**
 * The download listener the update dialog registers; it is an {@link UpdateCallback}, which the download manager
 * calls.
 */
public interface DownloadListener extends UpdateCallback {
}
