/*
 * Runs one update check and can show the update dialog. checkUpgradeAsync stores the callback and
 * runs checkUpgrade on a pool thread. That method asks the shared UpdateManager for UpdateInfo,
 * marks whether a valid APK is already on disk, may start a silent pre-download, and posts the
 * result or error to the callback through a main-thread Handler. The caller then passes the info
 * to show(), which builds an UpdateDialog. That dialog binds an UpdateDialogFragment's buttons to
 * open a link, open the store, install the APK or start a download, and mirrors progress from
 * UpdateManager download listeners.
 */
package app.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.context.GlobalContext;
import app.log.Logger2;
import app.network2.RequestHelper.ApiError2;
import app.network2.RequestHelper.ErrorAwareCallback;
import app.sysutil.ActivityUtils;
import one.library.framework.utils.Checker;
import app.threadpool.ThreadPools;
import app.update.dialog.UpdateDialogFragment;
import app.update.download.DownloadListener;
import app.update.download.UpdateDownloadManager;

import com.xl.basic.update.teenpatti.UpdateInfo;

import java.util.concurrent.atomic.AtomicLong;

public class UpgradeTask extends UpdateAction {

    public static final String TAG = "UpdateManager-UpgradeTask";
    /**
     * Shared by all tasks; each new task takes the next value, so the first task gets id 1001.
     */
    private static AtomicLong sIdGenerator = new AtomicLong(1000L);

    private final long mTaskId;
    private UpdateCallback mListener;
    /**
     * Every listener callback is posted here, so it runs on the main thread whichever thread
     * finished the request.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    @Nullable
    private UpdateDialog mDialog;
    @NonNull
    private final UpdateManager mDownloader;
    private boolean mManualChecked;

    public UpgradeTask(boolean manualChecked) {
        super(manualChecked);
        mDownloader = UpdateManager.getInstance();
        mManualChecked = manualChecked;
        mTaskId = sIdGenerator.addAndGet(1);
    }

    private void checkApkDownloaded(UpdateInfo updateInfo, boolean isManualChecked) {
        UpdateStatus status = UpdateStatus.getInstance();
        // Nothing is checked or downloaded while UpdateStatus reports ready, the same state in
        // which install requests open the store instead.
        if (status.isReady()) {
            return;
        }

        if (updateInfo != null && updateInfo.hasUpgrade()) {
            Logger2.debug(TAG, "checkApkDownloadedOrPreDownload: isManualChecked = "
                    + isManualChecked);
            // Must run off the main thread because the file check below hashes the APK.
            UpdateUtils.checkNotOnMainThread();

            boolean isApkDownloaded = findAndSetApkDownloadedFile(updateInfo, isManualChecked);

            // A background download starts only for pre-download builds, and only when no valid
            // file exists and the check was automatic. Manual checks leave the download to the
            // dialog.
            if (updateInfo.isPreDownload()) {
                if (!isApkDownloaded && !isManualChecked) {
                    // 如果不需要显示更新框，则需要立即执行下载
                    mDownloader.downloadApk(updateInfo, true);
                }
            }
        }
    }

    // forceRequestServer is only logged; the request itself uses the manual-check flag
    private void fetchUpgradeInfo(boolean forceRequestServer,
            ErrorAwareCallback<UpdateInfo> callback) {
        Logger2.debug(TAG, "fetchUpgradeInfo - forceRequestServer=" + forceRequestServer);
        mDownloader.requestUpgradeInfo(callback, isManualChecked());
    }

    private void notifyFailure(final ApiError2 error) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the post runs, so a release() before then drops the
                // result.
                if (mListener != null) {
                    mListener.onError(error);
                }
            }
        });
    }

    private void notifyUpdateInfo(final UpdateInfo updateInfo) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onUpgradeInfo(updateInfo);
                }
            }
        });
    }

    private void showUpdateDialog(Context context, UpdateInfo updateInfo, DialogListener listener) {
        Logger2.debug(TAG, "showUpdateDialog");

        // Skipped for an invalid activity, so no dialog is built and mDialog keeps its previous
        // value.
        if (ActivityUtils.isActivityInvalid(context)) {
            return;
        }

        // Kept in mDialog before showing, so getUpdateInfo, isShowing and setDialog can reach this
        // dialog.
        UpdateDialog dialog = new UpdateDialog(mDownloader, updateInfo, listener)
                .setUpgradeTask(this);
        mDialog = dialog;
        UpdateDialogFragment updateDialogFragment = dialog.buildDialog()
                .show(context);

        if (updateDialogFragment != null) {
            updateDialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }
    }

    @WorkerThread
    private void checkUpgrade() {
        Logger2.debug(TAG, "startUpgradeCheck:");

        fetchUpgradeInfo(isManualChecked(),
                new ErrorAwareCallback<UpdateInfo>() {
                    @Override
                    public void onSuccess(UpdateInfo upgradeInfo) {
                        // The file check runs before the listener is told, so the posted info
                        // already carries the downloaded flag and path.
                        checkApkDownloaded(upgradeInfo, isManualChecked());
                        upgradeInfo.setManualChecked(isManualChecked());
                        Logger2.debug(TAG, "startUpgradeCheck - onSuccess: " + upgradeInfo);
                        notifyUpdateInfo(upgradeInfo);
                    }

                    @Override
                    public void onError(ApiError2 apiError) {
                        Logger2.debug(TAG, "startUpgradeCheck - onFail: " + apiError);
                        // On error the listener receives two posts in order: the error, then a
                        // no-update info. Code that only handles onUpgradeInfo therefore still
                        // gets a result.
                        notifyFailure(apiError);
                        notifyUpdateInfo(UpdateInfo.newNoUpdateInfo());
                    }
                });
    }

    @Override
    @Nullable
    public UpdateInfo getUpdateInfo() {
        if (null != mDialog) {
            return mDialog.getInfo();
        }

        return null;
    }

    @Override
    public boolean isManualChecked() {
        return mManualChecked;
    }

    @Override
    public void show(Context context, UpdateInfo updateInfo, DialogListener listener) {
        if (context == null || updateInfo == null) {
            return;
        }
        // Example: an automatic check with an upgrade but autoShowUpdateDialog false shows
        // nothing. A manual check shows the dialog whenever there is an upgrade, and otherwise
        // toasts that the app is up to date.
        if (updateInfo.hasUpgrade() && (isManualChecked() || updateInfo.isAutoShowUpdateDialog())) {
            showUpdateDialog(context, updateInfo, listener);
            // The show time is saved for every shown dialog. The showed flag on the info is set
            // only for automatic checks.
            UpdatePrefs.saveDialogLastShowTime(System.currentTimeMillis());

            if (!isManualChecked()) {
                updateInfo.setUpdateDlgShowed(true);
            }
        } else if (isManualChecked()) {
            UpdateUtils.showToast(context, context.getString(AppResources.string.update_already_latest));
        }
    }

    @Override
    public void checkUpgradeAsync(UpdateCallback listener) {
        mListener = listener;
        // Returns at once; results arrive later on the main thread through the stored listener.
        ThreadPools.execute2(new Runnable() {
            @Override
            public void run() {
                checkUpgrade();
            }
        });
    }

    @Override
    public void requestDownload(UpdateCallback callback) {
        // Runs a full check again with the new callback. Any download comes from checkUpgrade's
        // pre-download path or from the dialog.
        checkUpgradeAsync(callback);
    }

    @Override
    public boolean isShowing() {
        UpdateDialogFragment fragment = mDialog != null ? mDialog.mDialogFragment : null;
        // True only when a fragment is bound, its Dialog exists, and that Dialog is visible.
        return fragment != null && fragment.getDialog() != null && fragment.getDialog().isShowing();
    }

    public void addDownloadListener(DownloadListener listener) {
        mDownloader.addDownloadListener(listener);
    }

    public void release() {
        mListener = null;
        mMainHandler.removeCallbacks(null);
    }

    public boolean findAndSetApkDownloadedFile(
            @NonNull UpdateInfo updateInfo, boolean isManualChecked) {
        boolean isApkDownloaded;
        // Looks for the APK at its expected path and records the result on updateInfo. The path is
        // stored only when the MD5 matches, so a stale or partial file leaves the stored path
        // unchanged.
        String apkFilePath = UpdateDownloadManager.getApkPath(updateInfo);

        isApkDownloaded = UpdateUtils.isApkValid(updateInfo, apkFilePath);
        Logger2.debug(TAG, "findAndSetApkDownloadedFile: isApkDownloaded ="
                + isApkDownloaded);

        updateInfo.setApkDownloaded(isApkDownloaded);

        if (isApkDownloaded) {
            updateInfo.setApkDownloadPath(apkFilePath);
        }

        return isApkDownloaded;
    }

    public Handler getHandler() {
        return mMainHandler;
    }

    public long getTaskId() {
        return mTaskId;
    }

    public boolean isDownloading() {
        return mDownloader.isDownloading();
    }

    public void removeDownloadListener(DownloadListener listener) {
        mDownloader.removeDownloadListener(listener);
    }

    public void setDialog(UpdateDialogFragment dialogFragment) {
        // Ignored until a dialog has been built. Otherwise the given fragment replaces the bound
        // one and receives fresh button and download listeners.
        if (dialogFragment == null || mDialog == null) {
            return;
        }

        mDialog.bindDialog(dialogFragment);
    }

    public void showFailureMessage(Context context, ApiError2 error) {
        // An empty server message falls back to the generic check-failed string.
        if (Checker.isEmpty(error.errorMsg)) {
            UpdateUtils.showToast(context,
                    GlobalContext.getInstanceContext().getString(AppResources.string.update_check_failed));
        } else {
            UpdateUtils.showToast(context, error.errorMsg);
        }
    }

    /**
     * Couples one UpdateInfo with a dialog fragment and the shared downloader. bindDialog must run
     * before show, and buildDialog does that.
     */
    public static class UpdateDialog {

        private final DialogListener mCallback;
        @NonNull
        private final UpdateInfo mUpdateInfo;

        @Nullable
        private UpdateDialogFragment mDialogFragment;
        private DownloadListener mDownloadListener;
        @NonNull
        private UpdateManager mDownloader;
        private DialogInterface.OnClickListener mNegativeListener;
        private DialogInterface.OnClickListener mPositiveListener;
        /**
         * Becomes true on the first positive click. Until then, progress and failure updates are
         * not shown on the button, and a finished download is not installed automatically.
         */
        private boolean mVisible = false;
        @Nullable
        private UpgradeTask mUpgradeTask;

        public UpdateDialog(@NonNull UpdateManager downloader, @NonNull UpdateInfo updateInfo,
                DialogListener callback) {
            mDownloader = downloader;
            mUpdateInfo = updateInfo;
            mCallback = callback;
        }

        private void sendForceKillBroadcast() {
            // Only forced upgrades send ACTION_KILL_PROCESS through the local broadcast manager;
            // for other upgrades the negative button just closes the dialog.
            if (mUpdateInfo.isForceUpgrade()) {
                LocalBroadcastManager
                        .getInstance(getContext())
                        .sendBroadcast(new Intent(UpdateAction.ACTION_KILL_PROCESS));
            }
        }

        private void performAction() {
            boolean isDownload = false;
            String landType = mUpdateInfo.getLandType();

            // Example: landType HTML opens the URL. DOWNLOAD with a valid file and no running
            // download installs it and reports isDownload true; otherwise a download starts. Any
            // other landType only reports to the callback, with isDownload false.
            if (UpdateInfo.TYPE_HTML.equals(landType)) {
                UpdateUtils.openUrl(getContext(), mUpdateInfo.getUrl());
            } else if (UpdateInfo.TYPE_DOWNLOAD.equals(landType)) {
                if (UpdateStatus.getInstance().isReady()) {
                    UpdateUtils.openAppMarket(getContext());
                } else if (!mDownloader.isDownloading() && mUpdateInfo.isApkDownloaded()) {
                    isDownload = true;
                    installApk(mUpdateInfo.getApkDownloadPath());
                } else {
                    startDownload();
                }
            }
            if (mCallback != null) {
                mCallback.onDialogResult(mUpdateInfo.isForceUpgrade(), isDownload);
            }
        }

        private void startDownload() {
            // The button shows 0% and stays disabled until the download listener reports success
            // or failure. This call passes false where the pre-download path passes true.
            if (mDialogFragment != null) {
                mDialogFragment.setProgress(0);
                mDialogFragment.setPositiveButtonText("0%");
                mDialogFragment.setPositiveEnabled(false);
            }
            mDownloader.downloadApk(mUpdateInfo, false);
        }

        private void installApk(String apkFilePath) {
            UpdateUtils.installApk(getContext(), apkFilePath);
        }


        public UpdateDialog buildDialog() {
            // The fragment is created from mUpgradeTask, so setUpgradeTask has to be called first.
            UpdateDialogFragment dialogFragment = UpdateDialogFragment.newInstance(mUpgradeTask);
            bindDialog(dialogFragment);
            return this;
        }

        public Context getContext() {
            // Always the application context, so openUrl adds FLAG_ACTIVITY_NEW_TASK when
            // launching from here.
            return GlobalContext.getApplicationContext();
        }

        public UpdateInfo getInfo() {
            return mUpdateInfo;
        }

        public UpdateDialog setUpgradeTask(UpgradeTask upgradeTask) {
            mUpgradeTask = upgradeTask;
            return UpdateDialog.this;
        }

        public void bindDialog(UpdateDialogFragment dialogFragment) {
            mDialogFragment = dialogFragment;
            dialogFragment.setUpdateInfo(mUpdateInfo);
            mNegativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mDialogFragment != null) {
                        mDialogFragment.dismiss();
                    }
                    sendForceKillBroadcast();
                }
            };
            mDialogFragment.setNegativeListener(mNegativeListener);

            mPositiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mVisible = true;
                    performAction();
                }
            };
            mDialogFragment.setPositiveListener(mPositiveListener);


            mDialogFragment.setOnShowListener2(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (mCallback != null) {
                        mCallback.onDialogShow();
                    }
                }
            });
            mDialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Unregistering on dismiss stops a closed dialog from receiving progress from
                    // the shared downloader.
                    mDownloader.removeDownloadListener(mDownloadListener);
                }
            });
            mDownloadListener = new DownloadListener() {
                @Override
                public void onProgress(long downloadSize, long fullSize,
                        int progress) {
                    Logger2.debug(TAG,
                            "showUpdateDialog() onDownloadProgressUpdate() percent="
                                    + progress);
                    if (mDialogFragment != null && mVisible) {
                        mDialogFragment
                                .setPositiveButtonText(progress + "%");
                        mDialogFragment
                                .setProgress(progress);
                    }
                }

                @Override
                public void onSuccess(String apkFilePath) {
                    Logger2.debug(TAG,
                            "showUpdateDialog() onDownloadSuccess apkFilePath="
                                    + apkFilePath);
                    // The info is updated even if the user never tapped. A later positive click
                    // then installs the file instead of downloading again.
                    mUpdateInfo.setApkDownloaded(true);
                    mUpdateInfo.setApkDownloadPath(apkFilePath);
                    if (mDialogFragment != null) {
                        mDialogFragment.setProgress(100);
                        mDialogFragment.setPositiveButtonText(
                                AppResources.string.update_download_success);
                        mDialogFragment.setPositiveEnabled(true);
                    }
                    if (mVisible) {
                        installApk(apkFilePath);
                    }
                }

                @Override
                public void onFailed() {
                    Logger2.debug(TAG,
                            "showUpdateDialog() onDownloadFail");
                    if (mDialogFragment != null && mVisible) {
                        mDialogFragment.setProgress(100);
                        mDialogFragment
                                .setPositiveButtonText(AppResources.string.update_download_failed);
                        mDialogFragment.setPositiveEnabled(true);
                    }
                }
            };

            // Registered with the shared downloader, so progress from a pre-download already
            // running also reaches this dialog.
            mDownloader.addDownloadListener(mDownloadListener);
        }

        public UpdateDialogFragment show(Context context) {

            if (mDialogFragment != null) {
                // The context must be a FragmentActivity, or the cast throws ClassCastException.
                // When no fragment is bound, nothing is shown and null is returned.
                FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                Fragment fragment = fragmentManager.findFragmentByTag(UpdateDialogFragment.DIALOG_TAG);
                // Close another update dialog that is still attached under the same tag
                if (fragment != null && fragment != mDialogFragment && fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).dismissAllowingStateLoss();
                }
                mDialogFragment.show(fragmentManager, UpdateDialogFragment.DIALOG_TAG);
            }

            return mDialogFragment;
        }
    }
}
