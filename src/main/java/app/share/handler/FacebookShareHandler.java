/*
 * Shares an invite link from ShareReporter to Facebook, either as text or together with a local
 * image, and decides afterwards whether the share counted. shareMessage and shareFeed both set web
 * mode and call requestShare, whose response callback runs shareViaFacebook. From an Activity
 * context, a successful launch parks the callback in pendingCallback until onActivityResult;
 * otherwise the result is reported at once.
 */
package app.share.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.share.helper.ShareConstants;
import app.share.helper.ShareReporter;
import app.share.helper.ShareStorage;
import share.info.ApkShareInfo;
import share.info.ShareBaseInfo;
import share.info.ShareContent;
import share.info.ShareUriInfo;

/**
 * Facebook share handler
 */
public class FacebookShareHandler extends ShareHandler {
    /**
     * Shadows ShareHandler's private field of the same name; only this class's onActivityResult
     * reads it.
     */
    private ShareCallback pendingCallback;

    public FacebookShareHandler() {
        super(ShareConstants.SharePackage.PKG_FACEBOOK);
    }

    @Override
    public boolean onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        // Example: a launch at t followed by a result at t+2500 gives false, while a result at
        // t+4000 gives true.
        if (requestCode == ShareConstants.REQUEST_SHARE && pendingCallback != null) {
            //Counts as shared only if at least 3 seconds passed since the share started
            boolean result = System.currentTimeMillis() - lastStartTime >= 3000;
            pendingCallback.onResult(result);
            pendingCallback = null;
            return result;
        }
        return super.onActivityResult(activity, requestCode, resultCode, data);
    }

    private <T extends ShareContent> boolean shareViaFacebook(final Context context, final ShareBaseInfo info, T resp) {
        if (!isValid(resp)) {
            return false;
        }
        int style = resp.getShareStyle();
        String imageLocalPath = resp.getFilePath();
        String link = ShareStorage.mergeText(resp.getInviteCode(), resp.getUrl());

        // Stamped before either share call, so the three-second check measures from the launch
        // attempt.
        lastStartTime = System.currentTimeMillis();
        // A missing image path or an unsupported style falls back to sharing the invite code and
        // URL as text.
        if (TextUtils.isEmpty(imageLocalPath) || !ShareContent.isValidStyle(style)) {
            return ShareStorage.shareTextWithPackage(context, appId, resp.getInviteCode(), resp.getUrl());
        }
        return ShareStorage.shareSingleFile(context, ShareConstants.SharePackage.PKG_FACEBOOK, link, imageLocalPath);
    }

    private boolean requestShare(final Context context, final ShareBaseInfo info, final ShareCallback callback) {
        ShareReporter.requestShareWithResult(appId, info, new ShareReporter.ShareResponseCallback() {
            @Override
            public void onResponse(ShareReporter.ShareResponse response) {
                // A cancelled handler drops the response, so neither onFinished nor onResult runs.
                if (isCancelled()) {
                    return;
                }

                boolean ret = shareViaFacebook(context, info, response);
                callback.onFinished();
                if (ShareStorage.isActivityContext(context) && ret) {
                    pendingCallback = callback;
                } else {
                    callback.onResult(ret);
                }
            }
        });

        // Always true, because the outcome arrives later through the callback.
        return true;
    }

    @Override
    public boolean shareMessage(final Context context, final ApkShareInfo info, final ShareCallback callback) {
        mode = MODE_WEB;
        return requestShare(context, info, callback);
    }

    @Override
    public boolean shareFeed(final Context context, ShareUriInfo info, final ShareCallback callback) {
        mode = MODE_WEB;
        return requestShare(context, info, callback);
    }
}
