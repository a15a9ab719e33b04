/*
 * Dialog that, after each show or dismiss, reports the event to the Activity behind its context
 * when that Activity implements DialogCallback; the Activity is found by unwrapping ContextWrapper
 * layers.
 */
package app.dradetro.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ActivityDialog extends BaseDialog {

    public ActivityDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ActivityDialog(Context context) {
        super(context);
    }

    public ActivityDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Walks the base-context chain recursively and returns the first Activity it reaches; a null
     * context, or a non-wrapper that is not an Activity, ends the walk with null.
     */
    private static Activity findActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper)
            return findActivity(((ContextWrapper) context).getBaseContext());
        return null;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Activity activity = findActivity(getContext());
        if (!(activity instanceof DialogCallback)) {
            return;
        }
        ((DialogCallback) activity).onDialogDismiss();
    }

    @Override
    public void show() {
        super.show();
        Activity activity = findActivity(getContext());
        if (!(activity instanceof DialogCallback)) {
            return;
        }
        ((DialogCallback) activity).onDialogShow();
    }
}
