/*
 * Shows an update prompt with a title, a scrollable description, a positive and a negative button
 * and a progress bar, filled from an UpdateInfo when the view is created. Both buttons route
 * through onClick, which calls the registered listener or, if there is none, dismisses. The
 * UpgradeTask object lives only in a field, so it does not survive recreation. Before saving
 * state, the fragment parks the task in UpdateManager; the recreated fragment reads the task id
 * from its arguments, takes the task back and reattaches itself. Most setters act on views and do
 * nothing until onCreateView has bound them.
 */
package app.update.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.xl.basic.update.teenpatti.UpdateInfo;

import app.log.Logger2;
import app.report.core.ErrorReporter2;
import app.update.AppResources;
import app.update.UpdateManager;
import app.update.UpgradeTask;
import app.dradetro.dialog.SafeDialogFragment;

public class UpdateDialogFragment extends SafeDialogFragment implements DialogInterface.OnClickListener{

    public static final String DIALOG_TAG = "UpdateDialogFragment";

    private static final String TAG = UpdateDialogFragment.class.getSimpleName();

    private static final String TASK_ID_KEY = "upgrade_taskid";

    private TextView titleView;//标题
    private TextView descView;//描述
    private TextView positiveButton;//打开按钮
    private ProgressBar progressBar;
    private ScrollView scrollView;

    /**
     * Stores the listener passed to the overridden setOnDismissListener; onDismiss calls it after
     * the framework's own dismiss handling.
     */
    private DialogInterface.OnDismissListener dismissListener2;
    private DialogInterface.OnClickListener  positiveListener;
    private DialogInterface.OnClickListener  negativeListener;
    private DialogInterface.OnShowListener showListener;


    /**
     * Set directly by newInstance; after recreation it is null until onCreate restores it from
     * UpdateManager.
     */
    @Nullable
    private UpgradeTask taskItem;

    @Nullable
    private UpdateInfo updateInfo;

    /**
     * Stays -1 when no task was given; onCreate reads it from the arguments and uses it to look up
     * the task after recreation.
     */
    private long taskId = -1;

    /**
     * Called from onStart after super.onStart, so the fixed width and background apply to the
     * window of the shown dialog; height follows the content.
     */
    private void adjustWindow() {
        if (getDialog() == null || getContext() == null) {
            return;
        }

        getContext().getResources().getDisplayMetrics();
        Window curWindow = getDialog().getWindow();
        if (null == curWindow) {
            return;
        }

        curWindow.setLayout(getResources().getDimensionPixelSize(AppResources.dimen.update_dialog_width),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        curWindow.setBackgroundDrawableResource(AppResources.drawable.update_dialog_bg);


    }

    /**
     * Must run after bindViews, because the setters ignore views that are still null. A forced
     * upgrade makes the dialog non-cancelable. The button shows the install text only for a
     * download landing type whose APK is already on disk; otherwise it uses the text supplied by
     * the info.
     */
    private void bindUpdateInfo() {
        if (updateInfo == null) {
            return;
        }

        setTitle(updateInfo.getTitle(getContext()));
        setDescription(updateInfo.getDesc(getContext()));
        setCancelable(!updateInfo.isForceUpgrade());
        setCancelableOnTouchOutside(false);

        if (UpdateInfo.TYPE_DOWNLOAD.equals(updateInfo.getLandType()) && updateInfo.isApkDownloaded()) {
            setPositiveButtonText(AppResources.string.update_install);
        } else {
            setPositiveButtonText(updateInfo.getPositiveButtonText(getContext()));
        }

    }



    /**
     * Runs before the layout is inflated, because Window.requestFeature must be called before
     * content is added. It also applies a show listener that was set before the dialog existed.
     */
    private void setupDialogWindow() {
        if (getDialog() == null) {
            return;
        }

        if (showListener != null) {
            getDialog().setOnShowListener(showListener);
        }

        Window curWindow = getDialog().getWindow();
        if (null == curWindow) {
            return;
        }

        curWindow.requestFeature(Window.FEATURE_NO_TITLE);
        curWindow.setBackgroundDrawableResource(AppResources.drawable.update_dialog_bg);

    }


    /**
     * Both buttons forward to onClick with the matching DialogInterface button constant, so one
     * switch handles clicks and listener lookup. The layout must contain these ids, since
     * positiveButton and the negative view are used without null checks.
     */
    private void bindViews(View view) {
        titleView = view.findViewById(AppResources.id.update_title);
        descView = view.findViewById(AppResources.id.update_desc);
        scrollView = view.findViewById(AppResources.id.update_scroll);
        positiveButton = view.findViewById(AppResources.id.update_positive);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateDialogFragment.this.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
            }
        });

        view.findViewById(AppResources.id.update_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateDialogFragment.this.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
            }
        });

        progressBar = view.findViewById(AppResources.id.update_progress);

        setCancelableOnTouchOutside(false);
    }


    /**
     * A null task is stored as id -1. Only the id goes into the arguments; the task object is held
     * in the field, which is lost on recreation.
     */
    public static UpdateDialogFragment newInstance(UpgradeTask taskItem) {
        long taskId = taskItem != null ? taskItem.getTaskId() : -1;
        Bundle args = new Bundle(9);
        args.putLong(TASK_ID_KEY, taskId);
        UpdateDialogFragment smartDialog = new UpdateDialogFragment();
        smartDialog.setArguments(args);
        smartDialog.setTaskItem(taskItem);
        return smartDialog;
    }

    /**
     * Keeps the listener in a field instead of passing it on, so onDismiss can call it.
     */
    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener2 = listener;
    }

    /**
     * Does nothing while no dialog exists, which is why it is called again while views are bound.
     */
    public void setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancelableOnTouchOutside);
        }
    }


    /**
     * Has no effect until bindViews has run; it returns this so calls can be chained.
     */
    public UpdateDialogFragment setPositiveEnabled(boolean enabled) {
        if (null != positiveButton) {
            positiveButton.setEnabled(enabled);
        }

        return this;
    }

    /**
     * A registered listener replaces the default dismiss, so that listener must close the dialog
     * itself if needed. Other button values are ignored.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                if (negativeListener != null) {
                    negativeListener.onClick(dialog, which);
                } else {
                    dismiss();
                }
                break;
            case DialogInterface.BUTTON_POSITIVE:
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, which);
                } else {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Arguments are read on every creation, but the task lookup runs only when state is being
     * restored and the field is still null. The task is removed from UpdateManager so it is held
     * only by this fragment. setDialog(this) points it at the new instance. updateInfo is taken
     * from the task unless it was already set.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger2.debug(TAG, "onCreate: " + Integer.toHexString(hashCode()));
        super.onCreate(savedInstanceState);

        if (null != getArguments()) {
            taskId = getArguments().getLong(TASK_ID_KEY, taskId);
        }

        if (savedInstanceState != null) {
            //getTaskItem
            if (taskItem == null) {
                taskItem = UpdateManager.getInstance().getTask(taskId);
                if (taskItem != null) {
                    UpdateManager.getInstance().removeTask(taskItem.getTaskId());
                    taskItem.setDialog(this);
                }
            }
            if (updateInfo == null && taskItem != null) {
                updateInfo = taskItem.getUpdateInfo();
            }
        }
    }

    /**
     * Order matters: the window is set up before inflation, and views are bound before the info is
     * applied, so the setters find their views.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger2.debug(TAG, "onCreateView: " + Integer.toHexString(hashCode()));
        setupDialogWindow();
        View view = inflater.inflate(AppResources.layout.update_dialog, container);
        bindViews(view);
        bindUpdateInfo();
        return view;
    }

    /**
     * Drops every caller-supplied listener and the button's click handler, so the destroyed
     * fragment no longer references them.
     */
    @Override
    public void onDestroy() {
        Logger2.debug(TAG, "onDestroy: " + Integer.toHexString(hashCode()));
        positiveListener = null;
        negativeListener = null;
        dismissListener2 = null;
        showListener = null;
        if (positiveButton != null) {
            positiveButton.setOnClickListener(null);
        }
        super.onDestroy();
    }


    /**
     * Clears the show listener that setupDialogWindow or setOnShowListener2 placed on the dialog.
     */
    @Override
    public void onDestroyView() {

        if (getDialog() != null) {
            getDialog().setOnShowListener(null);
        }

        super.onDestroyView();
    }



    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (dismissListener2 != null) {
            dismissListener2.onDismiss(dialog);
        }

    }


    /**
     * Parks the task in UpdateManager so that onCreate in the recreated fragment can find it by
     * the id kept in the arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (taskItem != null) {
            UpdateManager.getInstance().addTask(taskItem);
        }
    }

    /**
     * An exception from super.onStart is printed and reported rather than thrown, and the window
     * is still adjusted afterwards.
     */
    @Override
    public void onStart() {
        try{
            super.onStart();
        }catch(Exception e){
            e.printStackTrace();
            ErrorReporter2.report(e);
        }

        adjustWindow();
    }


    public UpdateDialogFragment setPositiveButtonText(@StringRes int resId) {
        if (null != positiveButton) {
            positiveButton.setText(resId);
        }
        return this;
    }

    public UpdateDialogFragment setPositiveButtonText(CharSequence text) {
        if (null != positiveButton) {
            positiveButton.setText(text);
        }
        return this;
    }

    /**
     * A null description shows as empty text.
     */
    public UpdateDialogFragment setDescription(CharSequence text) {
        if (null != descView) {
            descView.setText(text != null ? text : "");
        }
        return this;
    }

    /**
     * set negativeListener
     * dismiss dialog if listener is null
     */

    public UpdateDialogFragment setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
        return this;
    }


    /**
     * set positiveListener
     * dismiss dialog if listener is null
     */
    public UpdateDialogFragment setPositiveListener(DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
        return this;
    }


    /**
     * Stored as well as applied, so that setupDialogWindow can attach it if the dialog is created
     * later.
     */
    public void setOnShowListener2(DialogInterface.OnShowListener listener) {
        showListener = listener;
        if (getDialog() != null) {
            getDialog().setOnShowListener(showListener);
        }
    }

    /**
     * A null title falls back to the default title resource.
     */
    public void setTitle(CharSequence text) {
        if (titleView == null) {
            return;
        }
        if (text != null) {
            titleView.setText(text);
        } else {
            titleView.setText(AppResources.string.update_default_title);
        }
    }

    /**
     * Takes effect only if called before onCreateView, because bindUpdateInfo runs there.
     */
    public void setUpdateInfo(@Nullable UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }


    /**
     * Only valid after onCreateView has bound the progress bar. The rate is passed through
     * unchanged.
     */
    public void setProgress(int rate) {
        progressBar.setProgress(rate);
    }

    public void setTaskItem(@Nullable UpgradeTask taskItem) {
        this.taskItem = taskItem;
    }
}
