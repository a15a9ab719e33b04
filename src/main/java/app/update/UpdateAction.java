package app.update;

import android.content.Context;

import androidx.annotation.Nullable;

import com.xl.basic.update.teenpatti.UpdateInfo;

import app.network2.RequestHelper;

public abstract class UpdateAction {

    /**
     * Broadcast action names and extra key; senders and receivers must use the same strings.
     */
    public static final String ACTION_KILL_PROCESS = "ACTION_FORCE_UPDATE_KILL_PROCESS";
    public static final String ACTION_SHOW_UPDATE_DIALOG = "ACTION_SHOW_UPDATE_DIALOG";
    public static final String EXTRA_UPDATE_INFO = "EXTRA_UPDATE_INFO";

    public interface DialogListener {
        /**
         * The dialog is dismissed.
         */
        void onDismiss();

        /**
         * The dialog is shown.
         */
        default void onDialogShow() {
        }

        /**
         * The dialog result is reported.
         */
        void onDialogResult(boolean isMandatory, boolean isSilentDownload);
    }

    public interface UpdateCallback {

        /**
         * The upgrade info is loaded.
         *
         * @param info upgrade info
         */
        void onUpgradeInfo(UpdateInfo info);

        /**
         * The request failed.
         */
        void onError(RequestHelper.ApiError2 error);
    }

    /**
     * forceNewLoader is accepted but not stored here.
     */
    public UpdateAction(boolean forceNewLoader) {
    }

    /**
     * Show the update dialog.
     */
    public abstract void show(Context context, UpdateInfo info, DialogListener listener);

    /**
     * Requests the upgrade info and reports it to the callback.
     */
    public abstract void requestDownload(UpdateCallback callback);

    /**
     * Requests the upgrade info on a worker thread and reports it to the callback on the main thread.
     */
    public abstract void checkUpgradeAsync(UpdateCallback callback);

    /**
     * Whether the user asked for this check.
     */
    public abstract boolean isManualChecked();

    /**
     * Reports whether this action's dialog is currently shown.
     */
    public abstract boolean isShowing();

    @Nullable
    public abstract UpdateInfo getUpdateInfo();

}
