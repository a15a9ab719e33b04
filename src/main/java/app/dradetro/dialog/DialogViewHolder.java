/*
 * Looks up the standard alert views once by id from an inflated root and maps the DialogInterface
 * button constants onto the three button views for reading and setting their visibility. Its
 * static helpers inflate either the default or the alternate alert layout.
 */
package app.dradetro.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.dradetro.res.Id;
import app.dradetro.res.Layout;

public class DialogViewHolder {

    public View rootView;

    public TextView titleView;
    public TextView messageView;

    public TextView negativeButton;
    public TextView neutralButton;
    public TextView positiveButton;

    public View checkBoxContainer;
    public CheckBox checkBox;

    public FrameLayout buttonContainer;

    /**
     * An id that is absent from the layout leaves its field null, so callers null-check before
     * use.
     */
    public DialogViewHolder(View contentView) {
        rootView = contentView;
        titleView = rootView.findViewById(Id.dialog_title);
        messageView = rootView.findViewById(Id.dialog_message);
        negativeButton = rootView.findViewById(Id.dialog_negative);
        neutralButton = rootView.findViewById(Id.dialog_neutral);
        positiveButton = rootView.findViewById(Id.dialog_positive);
        buttonContainer = rootView.findViewById(Id.dialog_custom_container);
        checkBox = rootView.findViewById(Id.dialog_checkbox);
        // checkBoxContainer is the row around checkBox; CustomAlertDialog makes a tap on it toggle
        // the box.
        checkBoxContainer = rootView.findViewById(Id.dialog_checkbox_container);
    }

    /**
     * Kept only in source and placed on the which parameters that take DialogInterface.BUTTON_*
     * values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ButtonType {
    }

    public int getButtonVisibility(@ButtonType int which) {
        // Example: getButtonVisibility(BUTTON_NEUTRAL) with no neutral view returns GONE, and so
        // does any value other than the three button constants.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                return positiveButton != null ? positiveButton.getVisibility() : View.GONE;
            case DialogInterface.BUTTON_NEGATIVE:
                return negativeButton != null ? negativeButton.getVisibility() : View.GONE;
            case DialogInterface.BUTTON_NEUTRAL:
                return neutralButton != null ? neutralButton.getVisibility() : View.GONE;
        }
        return View.GONE;
    }

    /**
     * Unknown which values and missing buttons are ignored without error.
     */
    public void setButtonVisibility(@ButtonType int which, int visibility) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (positiveButton != null) positiveButton.setVisibility(visibility);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                if (negativeButton != null) negativeButton.setVisibility(visibility);
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                if (neutralButton != null) neutralButton.setVisibility(visibility);
                break;
        }
    }

    /**
     * With a null parent the root view of the inflated layout is returned unattached, ready for
     * setContentView.
     */
    public static View inflateDefaultView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(Layout.alert_dialog, parent);
    }

    public static View inflateAltView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(Layout.alert_dialog_alt, parent);
    }
}
