/*
 * Dialog fragment whose show and dismiss never throw to callers and which forwards dismissal to
 * one optional listener.
 */
package app.dradetro.dialog;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class SafeDialogFragment extends DialogFragment {

    /**
     * Set through setOnDismissListener and called after DialogFragment has done its own onDismiss
     * handling.
     */
    private DialogInterface.OnDismissListener dismissListener;

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception ignore) {

        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception ignore) {
            // Fallback when the normal show fails, for example after the host has saved its state:
            // the fragment is added with commitAllowingStateLoss, and a second failure is only
            // printed.
            try {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commitAllowingStateLoss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        try {
            return super.show(transaction, tag);
        } catch (Exception ignore) {

        }
        // -1 takes the place of a back stack id when the transaction could not be shown.
        return -1;
    }
}
