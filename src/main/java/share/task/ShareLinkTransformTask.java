/*
 * Turns a share response into something shareable by downloading its media first. For image, video
 * and link styles it picks a URL from the content or the owning info, downloads into the shared
 * files directory and records the local path in the content's filePath. Any other style, an empty
 * URL, a stopped download or a completed one all end in notifyListener, which hands the content to
 * the listener on the main thread. setShareInfo must be called before start, because run reads the
 * content's style at once.
 */
package share.task;

import android.text.TextUtils;

import app.download.DownloadTask;
import app.download.DownloadTaskImpl;
import app.hash.HashUtils;
import app.log.Logger2;
import app.share.helper.ShareReporter;
import app.share.helper.ShareStorage;
import app.storage2.FileNames;
import app.sysutil.ActivityUtils;
import app.threadpool.ThreadPools;

import java.io.File;

import share.info.ShareBaseInfo;
import share.info.ShareContent;
import share.info.ShareContent.ShareStyle;

public class ShareLinkTransformTask<T extends ShareContent> extends Task2 {

    private static final String TAG = "ShareLinkTransformTask";
    private ShareBaseInfo fileInfo;
    private T shareInfo;
    private ShareReporter.Callback2<T> listener;

    private DownloadTask downloader;

    public ShareLinkTransformTask(ShareBaseInfo info, ShareReporter.Callback2<T> listener) {
        // With no executor, start calls run on the calling thread, such as NetworkClient's worker.
        super(null);
        this.fileInfo = info;
        this.listener = listener;
    }

    public void setShareInfo(T info) {
        this.shareInfo = info;
    }

    @Override
    public void run() {
        if (ShareContent.isValidStyle(shareInfo.getShareStyle())) {
            downloadIntermediates();
        } else {
            notifyListener();
        }
    }

    private void notifyListener() {
        dispatch(listener, shareInfo);
    }

    /**
     * Calls the listener at once when already on the main thread; otherwise it posts the call
     * there, and a cancel made before the post runs suppresses the call.
     */
    private void dispatch(ShareReporter.Callback2<T> callback, T result) {
        if (ActivityUtils.isMainThread()) {
            callback.onResponse(result);
            return;
        }

        ThreadPools.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (isCancelled()) {
                    return;
                }

                callback.onResponse(result);
            }
        });
    }

    private void downloadIntermediates() {
        String url = null;
        int shareStyle = shareInfo.getShareStyle();
        // Link style takes its URL from fileType; video prefers the info's resource URL over
        // title; image tries title first and the resource URL second.
        if (shareStyle == ShareStyle.STYLE_LINK) {
            url = shareInfo.getFileType();
        } else if (shareStyle == ShareStyle.STYLE_VIDEO) {
            url = fileInfo.getResourceUrl();
            if (TextUtils.isEmpty(url)) {
                url = shareInfo.getTitle();
            }
        } else {
            url = shareInfo.getTitle();
            if (TextUtils.isEmpty(url)) {
                url = fileInfo.getResourceUrl();
            }
        }

        if (TextUtils.isEmpty(url)) {
            notifyListener();
            return;
        }

        Logger2.debug(TAG, "downloadIntermediates: shareStyle = " + shareStyle + " url = " + url);
        downloader = new DownloadTaskImpl(url, ShareStorage.getShareFilesDir(), null);
        downloader.setFileChecker(new DownloadTask.FileChecker() {
            @Override
            public String resolveFileName(String url, String contentDisposition) {
                // Names the file after the URL's MD5. With no name in Content-Disposition it adds
                // .mp4 for link style and .jpg for video or image; otherwise the header's name is
                // appended to the hash, so one URL with one header name keeps one file name.
                String name = FileNames.extractName(contentDisposition, true);
                String filename = HashUtils.md5HexString(url);
                if (TextUtils.isEmpty(name)) {
                    filename = HashUtils.md5HexString(url);
                    if (shareStyle == ShareStyle.STYLE_LINK) {
                        filename += ".mp4";
                    } else if (shareStyle == ShareStyle.STYLE_VIDEO || shareStyle == ShareStyle.STYLE_IMAGE) {
                        filename += ".jpg";
                    }
                } else {
                    filename += name;
                }

                return filename;
            }

            @Override
            public boolean verify(String filename, File file) {
                // Any non-empty file counts as a good download.
                return file.length() > 0;
            }
        });

        downloader.addListener(new DownloadTask.TaskListener() {
            @Override
            public void onStopped(DownloadTask task) {
                finish(ShareLinkTransformTask.this);
            }

            @Override
            public void onCompleted(DownloadTask task) {
                String downloadedPath = task.getFilePath();
                // An empty path leaves filePath as it was, but the listener is still called.
                if (!TextUtils.isEmpty(downloadedPath)) {
                    getShareInfo(ShareLinkTransformTask.this).setFilePath(downloadedPath);
                }

                Logger2.debug(TAG, "downloadIntermediates: shareStyle = " + shareStyle + " filePath = " + downloadedPath + " url = " + task.getUrl());
                finish(ShareLinkTransformTask.this);
            }
        });
        downloader.resume();

    }

    public static ShareContent getShareInfo(ShareLinkTransformTask task) {
        return task.shareInfo;
    }

    public static void finish(ShareLinkTransformTask task) {
        task.notifyListener();
    }
}
