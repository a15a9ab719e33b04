/*
 * Shares to WhatsApp in a mode set by the entry point: MODE_APP for APK messages,
 * MODE_SHARE_DIALOG for photos and MODE_WEB for feeds. Each entry point calls startShare, which
 * fetches content from ShareReporter, and shareWithWhatsApp then chooses text, image, multi-file
 * or APK output. When an APK has to be built first, an ApkTransformTask runs and the actual share
 * happens in its completion callback. A successful share from an Activity parks the callback until
 * onActivityResult.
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
import share.info.ShareFileInfo;
import share.info.ShareUriInfo;
import share.task.ApkTransformTask;

/**
 * WhatsApp share handler
 */
public class WhatsAppShareHandler extends ShareHandler {
    /**
     * Shadows ShareHandler's private field of the same name; only this class's onActivityResult
     * reads it.
     */
    private ShareCallback pendingCallback;

    public WhatsAppShareHandler() {
        super(ShareConstants.SharePackage.PKG_WHATSAPP);
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Success here means RESULT_OK, not elapsed time. The parked callback is cleared after one
        // report.
        if (requestCode == ShareConstants.REQUEST_SHARE && pendingCallback != null) {
            boolean result = resultCode == Activity.RESULT_OK;
            pendingCallback.onResult(result);
            pendingCallback = null;
            return result;
        }
        return super.onActivityResult(activity, requestCode, resultCode, data);
    }

    private static <T extends ShareContent> void launchTask(String url, final ShareBaseInfo info, final ApkTransformTask.Callback2 callback) {
        runShareTask(url, info.isSilent(), info.getFrom(), info.getContentDescription(), callback);
    }

    //Runs an ApkTransformTask for the url and passes its result to the callback
    private static void runShareTask(String url, boolean isSilent, String from, String channel, final ApkTransformTask.Callback2 callback) {
        // Builds a new ApkShareInfo from the url, carrying over the silent flag and source and
        // using the content description as the channel.
        ApkShareInfo info = ApkShareInfo.create(isSilent, url);
        info.setFrom(from);
        info.setChannel(channel);
        ApkTransformTask task = new ApkTransformTask(info, new ApkTransformTask.Callback2() {
            @Override
            public void onComplete(ApkShareInfo info) {
                callback.onComplete(info);
            }
        });
        task.start();
    }

    /**
     * Fallback when there is no valid content. Web mode has nothing local and returns false, app
     * mode shares the APK file, and dialog mode shares the info's files. The casts rely on mode
     * matching the info type chosen by the entry point.
     */
    private boolean shareByMode(Context context, ShareBaseInfo info) {
        if (mode == MODE_WEB) {
            return false;
        } else if (mode == MODE_APP) {
            ApkShareInfo appInfo = (ApkShareInfo) info;
            return ShareStorage.shareSingleFile(context, getAppId(), appInfo.getAppName(), appInfo.getApkFilePath());
        } else if (mode == MODE_SHARE_DIALOG) {
            ShareFileInfo fileInfo = (ShareFileInfo) info;
            return ShareStorage.shareFiles(context, getAppId(), fileInfo.getTitle(), fileInfo.getFilePaths());
        }
        return false;
    }

    private boolean startShare(final Context context, final ShareBaseInfo info, final ShareCallback callback) {
        // The response goes to shareWithWhatsApp unchecked; isValid there handles a null or
        // unsuccessful one.
        ShareReporter.requestShareWithResult(appId, info, new ShareReporter.ShareResponseCallback() {
            @Override
            public void onResponse(ShareReporter.ShareResponse response) {
                if (isCancelled()) {
                    return;
                }

                boolean ret = shareWithWhatsApp(context, info, response);
                callback.onFinished();
                if (ShareStorage.isActivityContext(context) && ret) {
                    pendingCallback = callback;
                } else {
                    callback.onResult(ret);
                }
            }
        });

        return true;
    }

    /**
     * A task is needed in app mode or for local content, so MODE_APP always takes a task path
     * below.
     */
    private <T extends ShareContent> boolean shareWithWhatsApp(final Context context, final ShareBaseInfo info, T resp) {
        if (!isValid(resp)) {
            return shareByMode(context, info);
        }
        int style = resp.getShareStyle();
        final String imageLocalPath = resp.getFilePath();
        final String link = ShareStorage.mergeText(resp.getInviteCode(), resp.getUrl());
        final boolean isTaskNeeded = mode == MODE_APP || resp.isLocal();

        // With no image or an unsupported style, web mode shares text and a needed task builds the
        // APK first. Under the modes the entry points set, the final branch is reached only in
        // dialog mode, because app mode always needs a task.
        if (TextUtils.isEmpty(imageLocalPath) || !ShareContent.isValidStyle(style)) {
            return mode == MODE_WEB ? ShareStorage.shareTextWithPackage(context, appId, resp.getInviteCode(), resp.getUrl()) :
                    isTaskNeeded ? launchTaskAndShare(context, resp, info, link) :
                            ShareStorage.shareFiles(context, ShareConstants.SharePackage.PKG_WHATSAPP, ((ShareFileInfo) info).getTitle(), ((ShareFileInfo) info).getFilePaths());
        }

        // Returns true before the task finishes, so the callback is parked or reported on that
        // basis; the later share inside onComplete is never returned. In dialog mode, the built
        // APK is appended to the info's file list first.
        if (isTaskNeeded) {
            launchTask(resp.getThumbnail(), info, new ApkTransformTask.Callback2() {
                @Override
                public void onComplete(ApkShareInfo r) {
                    if (mode == MODE_SHARE_DIALOG) {
                        //Add the generated apk to the shared files
                        ((ShareFileInfo) info).addFilePath(r.getApkFilePath());
                        ShareStorage.shareToWhatsAppMultiple(context, link, imageLocalPath, ((ShareFileInfo) info).getFilePaths());
                    } else {
                        ShareStorage.shareToWhatsAppWithFile(context, link, imageLocalPath, r.getApkFilePath());
                    }
                }
            });
            return true;
        }

        // Non-local content with an image: dialog mode sends the link, the image and the info's
        // files together, while the other modes send only the link and the image.
        if (mode == MODE_SHARE_DIALOG) {
            return ShareStorage.shareToWhatsAppMultiple(context, link, imageLocalPath, ((ShareFileInfo) info).getFilePaths());
        }
        return ShareStorage.shareToWhatsApp(context, link, imageLocalPath);
    }

    //Runs the transform task, then shares its result
    private boolean launchTaskAndShare(final Context context, ShareContent resp, final ShareBaseInfo info, final String link) {
        // The built APK is shared without the image: through shareFiles in dialog mode, otherwise
        // through shareSingleFile with the link.
        launchTask(resp.getThumbnail(), info, new ApkTransformTask.Callback2() {
            @Override
            public void onComplete(ApkShareInfo r) {
                if (mode == MODE_SHARE_DIALOG) {
                    ((ShareFileInfo) info).addFilePath(r.getApkFilePath());
                    ShareStorage.shareFiles(context, ShareConstants.SharePackage.PKG_WHATSAPP, ((ShareFileInfo) info).getTitle(), ((ShareFileInfo) info).getFilePaths());
                } else {
                    ShareStorage.shareSingleFile(context, ShareConstants.SharePackage.PKG_WHATSAPP, link, r.getApkFilePath());
                }
            }
        });
        return true;
    }

    @Override
    public boolean shareMessage(final Context context, final ApkShareInfo info, final ShareCallback callback) {
        mode = MODE_APP;
        return startShare(context, info, callback);
    }

    @Override
    public boolean sharePhoto(Context context, ShareFileInfo info, final ShareCallback callback) {
        mode = MODE_SHARE_DIALOG;
        return startShare(context, info, callback);
    }

    @Override
    public boolean shareFeed(final Context context, final ShareUriInfo info, final ShareCallback callback) {
        mode = MODE_WEB;
        return startShare(context, info, callback);
    }
}
