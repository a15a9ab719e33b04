/*
 * Shows an update prompt in its own activity. launch packs an UpdateInfo into an intent and starts
 * this activity from the application context. onCreate reads the UpdateInfo back and either
 * finishes at once or shows an UpdateDialogFragment. Closing the dialog by any route finishes the
 * activity, and the positive button passes the downloaded package's path to the installer before
 * dismissing. The show time is saved on every creation.
 */
package com.xl.basic.update.teenpatti.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.xl.basic.update.teenpatti.UpdateInfo;

import app.context.GlobalContext;
import app.log.Logger2;
import app.update.UpdatePrefs;
import app.update.UpdateUtils;
import app.update.download.UpdateDownloadManager;
import app.update.dialog.UpdateDialogFragment;

public class UpdateDialogActivity extends FragmentActivity {

    private static final String TAG = "UpdateDialogActivity";
    private static final String updateInfoExtraKey = "EXTRA_KEY_UPDATE_INFO";

    /**
     * Set only in onCreate from the intent extra; the positive button reads it back through
     * getUpdateInfo.
     */
    private UpdateInfo updateInfo;

    public static UpdateInfo getUpdateInfo(UpdateDialogActivity activity) {
        return activity.updateInfo;
    }

    private void showUpdateDialog() {
        UpdateDialogFragment dialogFragment = new UpdateDialogFragment();
        dialogFragment.setUpdateInfo(updateInfo);
        dialogFragment.setOnShowListener2(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
            }
        });
        // Both buttons dismiss the dialog, so this listener is where the activity ends, whichever
        // way the dialog closes.
        dialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                UpdateDialogActivity.this.finish();
            }
        });
        dialogFragment.setNegativeListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialogFragment.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The APK path comes from the same UpdateInfo the dialog shows. The install starts
                // before the dismiss, because dismissing finishes this activity, which is passed
                // as the context.
                UpdateUtils.installApk(UpdateDialogActivity.this, UpdateDownloadManager.getApkPath(UpdateDialogActivity.getUpdateInfo(UpdateDialogActivity.this)));
                dialogInterface.dismiss();
            }
        });
        dialogFragment.show(getSupportFragmentManager(), UpdateDialogFragment.DIALOG_TAG);
    }

    public static void launch(UpdateInfo updateInfo) {
        Logger2.debug(TAG, "start()");

        Context context = GlobalContext.getApplicationContext();
        Intent intent = new Intent(context, UpdateDialogActivity.class);
        // A new-task flag is needed because the start comes from an application context, not from
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The cast requires UpdateInfo to be Parcelable; onCreate reads it back under the same key
        // with getParcelableExtra.
        intent.putExtra(updateInfoExtraKey, (Parcelable) updateInfo);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateInfo = getIntent().getParcelableExtra(updateInfoExtraKey);
        if (updateInfo == null) {
            finish();
        } else {
            showUpdateDialog();
        }
        // This runs after both branches, so a launch without info still updates the last-shown
        // time.
        UpdatePrefs.saveDialogLastShowTime(System.currentTimeMillis());
    }
}
