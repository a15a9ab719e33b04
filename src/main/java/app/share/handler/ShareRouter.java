/*
 * Dispatches a generic ShareInfo to one of three abstract share methods according to its runtime
 * type, and remembers the last callback it was given. Subclasses implement the three methods.
 * onActivityResult returns false here, so subclasses can claim activity results.
 */
package app.share.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import share.info.ApkShareInfo;
import share.info.ShareFileInfo;
import share.info.ShareInfo;
import share.info.ShareUriInfo;

/**
 * Different share info exists, such as ApkShareInfo/ShareFileInfo/ShareUriInfo
 * So we use this router to handle all of them
 */
public abstract class ShareRouter {
    private ShareCallback callback;

    public ShareCallback getCallback() {
        return callback;
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public abstract boolean shareMessage(Context context, ApkShareInfo info, ShareCallback callback);

    public abstract boolean sharePhoto(Context context, ShareFileInfo info, ShareCallback callback);

    public abstract boolean shareFeed(Context context, ShareUriInfo info, ShareCallback callback);

    public boolean share(Context context, ShareInfo info, ShareCallback callback) {
        // Stored before dispatch, so getCallback returns it even when the type matches nothing.
        this.callback = callback;
        // Types are checked in the order file, URI, then APK, and the first match wins. Any other
        // type returns false without touching the callback.
        if (info instanceof ShareFileInfo) {
            return sharePhoto(context, (ShareFileInfo) info, callback);
        } else if (info instanceof ShareUriInfo) {
            return shareFeed(context, (ShareUriInfo) info, callback);
        } else if (info instanceof ApkShareInfo) {
            return shareMessage(context, (ApkShareInfo) info, callback);
        }
        return false;
    }
}
