/*
 * Base dialog that keeps the context it was built with and, when that context is an Activity,
 * makes it the owner, so show and dismiss can skip their work once that Activity is finishing.
 * Dismissal goes through mainHandler with its exceptions swallowed, and exceptions from show are
 * printed, not thrown.
 */
package app.dradetro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class BaseDialog extends Dialog {

    public Context context;

    public Object tag;

    /**
     * Handler() binds to the looper of the thread that constructs the dialog, so posted dismissals
     * run there; constructing on a thread without a looper throws.
     */
    private final Handler mainHandler = new Handler();

    public BaseDialog(Context context, boolean cancelable, OnCancelListener listener) {
        super(context, cancelable, listener);
        this.context = context;
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    /**
     * Dismisses at once when already on the main looper and otherwise posts the dismissal to
     * mainHandler; either way an exception from Dialog.dismiss is dropped.
     */
    private void dismissOnMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                super.dismiss();
            } catch (Exception ignore) {
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        BaseDialog.super.dismiss();
                    } catch (Exception ignore) {

                    }
                }
            });
        }
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    /**
     * @param context context
     * @param ev      触摸事件
     */
    public boolean isTouchOutside(Context context, MotionEvent ev) {
        // Example: with a slop of 16 and a 300-wide decor view, x = -20 or x = 317 counts as
        // outside, while x = -10 or x = 310 does not.
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    public void dismiss() {
        // An Activity context is checked only for finishing or destroyed, not for isShowing; any
        // other context dismisses only while the dialog is showing.
        if (context instanceof Activity) {
            Activity activity = (Activity) this.context;
            boolean isActivityDestroyed = (activity.isFinishing() || activity.isDestroyed());
            if (!isActivityDestroyed) {
                dismissOnMainThread();
            }
        } else {
            if (isShowing()) {
                dismissOnMainThread();
            }
        }

    }

    @Override
    public void show() {
        try {
            Activity activity = getOwnerActivity();
            // The context, when it is an Activity, takes precedence over getOwnerActivity(); with
            // no Activity at all the dialog is shown unconditionally.
            if (this.context instanceof Activity) {
                activity = (Activity) this.context;
            }
            if (activity != null) {
                if (!activity.isFinishing() && activity.getWindow() != null) {
                    super.show();
                }
            } else {
                super.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
