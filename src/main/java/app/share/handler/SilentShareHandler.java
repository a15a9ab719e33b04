/*
 * Shares files and URIs through ShareStorage with no target package and reports the result right
 * away, never parking a callback.
 */
package app.share.handler;

import android.content.Context;

import app.share.helper.ShareStorage;
import share.info.ApkShareInfo;
import share.info.ShareFileInfo;
import share.info.ShareUriInfo;

/**
 * Share handler that shares files and URIs silently
 */
public class SilentShareHandler extends ShareRouter {
    /**
     * APK messages are rejected: this returns false and never calls the callback.
     */
    @Override
    public boolean shareMessage(Context context, ApkShareInfo info, ShareCallback callback) {
        //We only allow sharing of file and URI
        return false;
    }

    @Override
    public boolean sharePhoto(Context context, ShareFileInfo info, ShareCallback callback) {
        boolean ret = ShareStorage.shareFilesToAny(context, info.getFilePaths());
        // A null callback is skipped on this path, and onFinished is never called here.
        if (callback != null) {
            callback.onResult(ret);
        }
        return false;
    }

    @Override
    public boolean shareFeed(Context context, ShareUriInfo info, ShareCallback callback) {
        boolean ret = ShareStorage.shareTextDefault(context, info.getTitle(), info.getUri());
        callback.onFinished();
        callback.onResult(ret);
        return false;
    }
}
