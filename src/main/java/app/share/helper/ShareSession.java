/*
 * Runs one share action: it shows a cancelable loading dialog, hands the share to the target's
 * handler and reports the outcome. ApkShareInfo first goes through an ApkTransformTask, and the
 * result is shared when the task completes; other info goes straight to the handler. The handler's
 * ShareCallback dismisses the dialog and, unless the session was cancelled or reset, notifies the
 * listener, logs a stats event and shows a toast. Cancelling the dialog reports failure at once.
 * reset() clears all state, so callbacks that arrive later do nothing.
 */
package app.share.helper;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.Nullable;

import com.dallerel.android.R;

import app.context.GlobalContext;
import app.log.Logger2;
import app.share.ShareTarget;
import android.widget.Toast;
import app.share.handler.ShareCallback;
import share.info.ApkShareInfo;
import share.info.ShareInfo;
import share.task.ApkTransformTask;
import share.task.Cancelable;

/**
 * for single share action
 */
public class ShareSession implements Cancelable {

    private static final String TAG = "ShareHelper";

    /**
     * Set by cancel() and cleared only by reset(); callbacks check it to drop late results.
     */
    private boolean cancelled = false;
    private FullScreenDialog loadingDialog;
    public ShareTarget shareItem;
    private Application application;
    private ShareInfo currentShareInfo;

    public ShareSession() {

    }

    @Override
    public void cancel() {
        Logger2.debug(TAG, "cancel()");
        // Repeat calls return early, so the handler is cancelled at most once per session.
        if (isCancelled()) {
            return;
        }
        Logger2.debug(TAG, "ShareAction cancel");
        setCancelled(true);

        if (shareItem != null && (shareItem.getHandler() instanceof Cancelable)) {
            ((Cancelable) shareItem.getHandler()).cancel();
        }

    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void reset() {
        Logger2.debug(TAG, "reset()");
        application = null;
        shareItem = null;
        currentShareInfo = null;
        loadingDialog = null;
        setCancelled(false);
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }


    private void notifyShareResultCallback(boolean isSuccess, @Nullable ShareManager.ShareResultListener callback,
                                           ShareInfo shareInfo) {
        Logger2.debug(TAG, "notifyShareResultCallback");
        // After reset() these are null, so a result that arrives later is dropped.
        if (shareItem == null || this.currentShareInfo == null) {
            return;
        }

        final int result = isSuccess ? ShareConstants.RESULT_SUCCESS : ShareConstants.RESULT_FAIL;
        if (callback != null) {
            callback.onResult(shareItem, currentShareInfo, result);
        }
        // Stats use the shareInfo argument while the listener gets currentShareInfo; when called
        // from share() both are the same object.
        reportShareResult(shareItem.getName(), shareInfo, result);
        // The more target, compared ignoring case, gets no toast.
        if (ShareConstants.SharePackage.TARGET_MORE.equalsIgnoreCase((shareItem.getName()))) {
            return;
        }
        Context context = GlobalContext.getInstanceContext();
        Toast.makeText(context, context.getString(isSuccess ? R.string.share_success : R.string.share_failed), Toast.LENGTH_SHORT).show();
    }


    private void reportShareResult(String shareType, ShareInfo shareInfo, int status) {
        ShareStats.reportShareResult(shareInfo.getSourceType(), shareType, status);
    }

    public void share(final Context context, ShareTarget shareItem,
                      final ShareInfo shareInfo, @Nullable final ShareManager.ShareResultListener callback) {
        application = (Application) context.getApplicationContext();
        this.shareItem = shareItem;
        this.currentShareInfo = shareInfo;
        loadingDialog = new FullScreenDialog(context);
        // Cancelling the dialog reports RESULT_FAIL right away, not RESULT_CANCEL; the handler's
        // later result then sees the cancelled flag and only resets.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Logger2.debug(TAG, "mIndicatorDialog--onCancel");
                loadingDialog = null;
                ShareSession.this.cancel();
                notifyShareResultCallback(false, callback, shareInfo);
            }
        });
        ShareCallback shareCallback = new ShareCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                Logger2.debug(TAG, "onShareComplete--isShareSuccess=" + isSuccess);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                // Skipping cancelled or already reset sessions keeps a session from reporting
                // twice.
                if (isCancelled() || ShareSession.this.application == null
                    || ShareSession.this.shareItem == null || ShareSession.this.currentShareInfo == null) {
                    reset();
                    return;
                }
                notifyShareResultCallback(isSuccess, callback, shareInfo);
                reset();
            }

            // Only hides the loading dialog; it neither reports a result nor resets.
            @Override
            public void onFinished() {
                Logger2.debug(TAG, "onShareComplete--hideLoading");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        };
        boolean request;
        if (shareInfo instanceof ApkShareInfo) {
            ApkTransformTask apkTransformTask = new ApkTransformTask((ApkShareInfo) shareInfo, new ApkTransformTask.Callback2() {
                @Override
                public void onComplete(ApkShareInfo result) {
                    if (isCancelled()) {
                        Logger2.debug(TAG, "onShareApkTransformComplete--ShareAction is cancelled!!");
                        return;
                    }
                    // Uses the shareItem parameter captured here rather than the field, so it
                    // still runs after reset(); only the cancelled flag stops it.
                    shareItem.getHandler().share(context, result, shareCallback);
                }
            });
            apkTransformTask.start();
            // The transform runs asynchronously, so the dialog is shown before it is known whether
            // the handler accepts the share.
            request = true;
        } else {
            // The handler's return value says whether a share started and so whether the dialog
            // should be shown.
            request = shareItem.getHandler().share(context, shareInfo, shareCallback);
        }
        if (request && loadingDialog != null) {
            loadingDialog.show();
        }
    }
}
