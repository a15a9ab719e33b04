/*
 * Shares to the single target package stored in appId and reports the outcome through a
 * ShareCallback. Message shares and enabled feed shares first ask ShareReporter for an invite code
 * and URL, then pass them to ShareStorage as text; photo shares send the files directly. A
 * successful share from an Activity context stamps lastStartTime and parks the callback, and
 * onActivityResult later turns the elapsed time into the result. Once cancel sets the flag,
 * pending ShareReporter responses are ignored.
 */
package app.share.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

import app.coreutils.url.UrlUtils;
import app.share.helper.ShareConstants;
import app.share.helper.ShareReporter;
import app.share.helper.ShareStorage;
import share.info.ApkShareInfo;
import share.info.ShareContent;
import share.info.ShareFileInfo;
import share.info.ShareUriInfo;
import share.task.Cancelable;

/**
 * Basically, one share handler handle one share App/URL/File to specific app Only
 */
public class ShareHandler extends ShareRouter implements Cancelable {
    /**
     * Values for mode. This class never writes mode itself; subclasses set it before each share.
     */
    public static final int MODE_WEB = 1;
    public static final int MODE_APP = 2;
    public static final int MODE_SHARE_DIALOG = 3;
    private boolean cancelled = false;
    /**
     * Milliseconds of the last launched share, read by onActivityResult. Subclasses stamp it too.
     */
    public Long lastStartTime = 0L;
    private ShareCallback pendingCallback;
    public int mode;
    public String appId;

    public ShareHandler(String id) {
        appId = id;
        setCancelled(false);
    }

    /**
     * Null is invalid. A ShareReporter.ShareResponse must also report success, while any other
     * ShareContent is accepted as is.
     */
    public static <T extends ShareContent> boolean isValid(T info) {
        return info != null && (!(info instanceof ShareReporter.ShareResponse) || ((ShareReporter.ShareResponse) info).isSuccess());
    }

    @Override
    public boolean onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        // Only REQUEST_SHARE with a parked callback is handled here. The callback is cleared after
        // one report, so a repeated result falls through to ShareRouter and returns false.
        // Example: a launch at t and a result at t+2500 gives 2500 < 3000, which is false.
        if (requestCode == ShareConstants.REQUEST_SHARE && pendingCallback != null) {
            //Counts as shared only if at least 3 seconds passed since the share started
            boolean result = System.currentTimeMillis() - lastStartTime >= 3000;
            pendingCallback.onResult(result);
            pendingCallback = null;
            return result;
        }
        return super.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void cancel() {
        setCancelled(true);
    }

    @Override
    public boolean shareMessage(final Context context, final ApkShareInfo info, final ShareCallback callback) {
        ShareReporter.requestShare(appId, info, new ShareReporter.ShareResponseCallback() {
            @Override
            public void onResponse(ShareReporter.ShareResponse response) {
                if (isCancelled()) {
                    return;
                }

                //Add the pagefrom source to the shared url
                boolean ret = false;
                if (response != null && response.isSuccess()) {
                    // Appends a pagefrom query parameter, with info.getFrom() as its value, to the
                    // returned URL before sharing it with the invite code.
                    String url = UrlUtils.appendParams(response.getUrl(), Collections.singletonMap("pagefrom", info.getFrom()));
                    ret = ShareStorage.shareTextWithPackage(context, appId, response.getInviteCode(), url);
                }

                // onFinished always comes before onResult. A null or failed response reports false
                // at once.
                callback.onFinished();
                if (ShareStorage.isActivityContext(context) && ret) {
                    lastStartTime = System.currentTimeMillis();
                    pendingCallback = callback;
                } else {
                    callback.onResult(ret);
                }
            }
        });

        // Returns true immediately; the result comes later through the ShareReporter callback.
        return true;
    }

    @Override
    public boolean sharePhoto(Context context, ShareFileInfo info, ShareCallback callback) {
        // File shares need no ShareReporter round trip, so the result is settled or parked
        // synchronously and the method returns false.
        boolean ret = ShareStorage.shareFiles(context, appId, info.getTitle(), info.getFilePaths());
        if (ShareStorage.isActivityContext(context) && ret) {
            lastStartTime = System.currentTimeMillis();
            pendingCallback = callback;
        } else {
            callback.onResult(ret);
        }
        return false;
    }

    @Override
    public boolean shareFeed(final Context context, final ShareUriInfo info, final ShareCallback callback) {
        // An enabled ShareUriInfo fetches a fresh invite code and URL and returns true. Otherwise
        // the info's own title and URI are shared directly and the method returns false.
        if (info.isEnabled()) {
            ShareReporter.requestShare(appId, info, new ShareReporter.ShareResponseCallback() {
                @Override
                public void onResponse(ShareReporter.ShareResponse response) {
                    if (isCancelled()) {
                        return;
                    }

                    boolean ret = false;
                    if (response != null && response.isSuccess()) {
                        ret = ShareStorage.shareTextWithPackage(context, appId, response.getInviteCode(), response.getUrl());
                    }

                    callback.onFinished();
                    if (ShareStorage.isActivityContext(context) && ret) {
                        lastStartTime = System.currentTimeMillis();
                        pendingCallback = callback;
                    } else {
                        callback.onResult(ret);
                    }
                }
            });
            return true;
        } else {
            boolean ret = ShareStorage.shareTextWithPackage(context, appId, info.getTitle(), info.getUri());
            callback.onFinished();
            if (ShareStorage.isActivityContext(context) && ret) {
                lastStartTime = System.currentTimeMillis();
                pendingCallback = callback;
            } else {
                callback.onResult(ret);
            }
        }
        return false;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Only the constructor and cancel write this flag; nothing here resets it after a cancel.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
