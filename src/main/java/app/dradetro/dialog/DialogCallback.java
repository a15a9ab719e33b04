/*
 * Callbacks through which an Activity hosting an ActivityDialog learns that it was shown or
 * dismissed.
 */
package app.dradetro.dialog;

public interface DialogCallback {

    void onDialogShow();

    void onDialogDismiss();

    boolean canDismiss();

}
