/*
 * Alert dialog built on a layout holding a title, a message, an optional checkbox row, a
 * custom-view container and three text buttons, all reached through a DialogViewHolder created in
 * the constructor. Button taps are funnelled into onClick, which hands each one to the listener
 * registered for that button or dismisses the dialog when none is set. Setters return the dialog
 * so they can be chained inside a Customizer given to the static factories, and show() decides at
 * the last moment whether the checkbox row appears.
 */
package app.dradetro.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

import app.dradetro.res.StringIds;
import app.dradetro.res.StyleIds;

/**
 * 基础提示框
 */
public class CustomAlertDialog extends BaseDialog implements DialogInterface.OnClickListener {

    /**
     * 用于自定义传进来的Dialog的样式（参照各个dialog容纳自定义布局窗口进行自定义）
     */
    public interface Customizer {
        /**
         * Runs after construction and after the factory's own visibility default, so a customizer
         * can override that default.
         */
        void apply(CustomAlertDialog dialog);
    }

    /**
     * Builds a dialog with the layout's button defaults, except the neutral button, which
     * bindButtonListeners has hidden, and then lets the customizer adjust it; a null customizer
     * leaves those defaults.
     */
    public static CustomAlertDialog create(Context context, Customizer customizer) {
        CustomAlertDialog dialog = new CustomAlertDialog(context);
        if (customizer != null) {
            customizer.apply(dialog);
        }
        return dialog;
    }

    public static CustomAlertDialog createWithoutNegative(Context context, Customizer customizer) {
        CustomAlertDialog dialog = new CustomAlertDialog(context);
        // Hidden before the customizer runs, so a customizer can still call
        // setNegativeHidden(false) to bring the button back.
        dialog.setNegativeHidden(true);
        if (customizer != null) {
            customizer.apply(dialog);
        }
        return dialog;
    }

    public static CustomAlertDialog createWithNeutral(Context context, Customizer customizer) {
        CustomAlertDialog dialog = new CustomAlertDialog(context);
        // The constructor has already hidden the neutral button, so it has to be made visible
        // again here, after construction.
        dialog.setNeutralHidden(false);
        if (customizer != null) {
            customizer.apply(dialog);
        }
        return dialog;
    }

    /**
     * Final, and assigned in each constructor right after inflation; the layout must contain the
     * three buttons because bindButtonListeners uses them without null checks.
     */
    public final DialogViewHolder views;

    /**
     * Null means the matching button simply dismisses the dialog; a non-null listener takes the
     * place of that dismissal.
     */
    private OnClickListener negativeListener;
    private OnClickListener positiveListener;
    private OnClickListener neutralListener;

    public CustomAlertDialog(@NonNull Context context) {
        this(context, StyleIds.BaseDialogStyle);
    }

    public CustomAlertDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // createContentView can be overridden and runs here during construction, so an override
        // sees no subclass state; the holder must exist before bindButtonListeners dereferences
        // its buttons.
        View contentView = createContentView(context);
        views = new DialogViewHolder(contentView);
        setContentView(contentView);
        bindButtonListeners(context);
    }

    public CustomAlertDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        View contentView = createContentView(context);
        views = new DialogViewHolder(contentView);
        setContentView(contentView);
        bindButtonListeners(context);
    }

    /**
     * Routes each button's tap to onClick with the matching DialogInterface constant, then hides
     * the neutral button; this is why createWithNeutral and setNeutralHidden(false) have to run
     * after construction.
     */
    public void bindButtonListeners(Context context) {


        views.negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomAlertDialog.this.onClick(CustomAlertDialog.this, BUTTON_NEGATIVE);
            }
        });
        views.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomAlertDialog.this.onClick(CustomAlertDialog.this, BUTTON_POSITIVE);
            }
        });

        views.neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomAlertDialog.this.onClick(CustomAlertDialog.this, BUTTON_NEUTRAL);
            }
        });

        views.neutralButton.setVisibility(View.GONE);

    }

    public View createContentView(@NonNull Context context) {
        return DialogViewHolder.inflateDefaultView(context, null);
    }

    /**
     * Custom views go into the container found under the custom-container id; once it holds any
     * child, show() leaves the checkbox row's visibility alone.
     */
    public void addCustomView(View view) {
        if (null != views && null != views.buttonContainer) {
            views.buttonContainer.addView(view);
        }
    }

    public void clearCustomViews() {
        if (null != views && null != views.buttonContainer) {
            views.buttonContainer.removeAllViews();
        }
    }

    public int getButtonVisibility(@DialogViewHolder.ButtonType int which) {
        return views.getButtonVisibility(which);
    }

    public CustomAlertDialog setButtonVisibility(@DialogViewHolder.ButtonType int which, int visibility) {
        views.setButtonVisibility(which, visibility);
        return this;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Example: a positive tap with positiveListener set calls only that listener, so the
        // dialog stays open unless the listener dismisses it; with no listener the tap dismisses.
        // A which value outside the three constants does nothing.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (null != positiveListener) {
                    positiveListener.onClick(this, which);
                } else {
                    dismiss();
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                if (null != negativeListener) {
                    negativeListener.onClick(this, which);
                } else {
                    dismiss();
                }
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                if (null != neutralListener) {
                    neutralListener.onClick(this, which);
                } else {
                    dismiss();
                }
                break;
        }
    }

    @Override
    public void show() {
        // Runs only when no custom view was added: a null or empty message hides the checkbox row
        // and any other text shows it, so a message of "" gives GONE.
        if (null != views && null != views.checkBoxContainer
                && null != views.messageView
                && null != views.buttonContainer
                && views.buttonContainer.getChildCount() <= 0) {
            views.checkBoxContainer.setVisibility(TextUtils.isEmpty(views.messageView.getText())
                    ? View.GONE : View.VISIBLE);
        }
        super.show();
    }

    @Override
    public void setTitle(CharSequence text) {
        if (null != views && null != views.titleView) {
            // A null title falls back to the default title string instead of clearing the view.
            if (null != text) {
                views.titleView.setText(text);
            } else {
                views.titleView.setText(StringIds.dialog_default_title);
            }
        }
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        if (null != views && null != views.titleView) {
            // Resource id 0 is treated as no title and replaced by the default title string.
            if (0 != titleId) {
                views.titleView.setText(titleId);
            } else {
                views.titleView.setText(StringIds.dialog_default_title);
            }
        }
    }

    public CustomAlertDialog setTitleHidden(boolean hidden) {
        if (null != views && null != views.titleView) {
            views.titleView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public CustomAlertDialog setMessage(CharSequence text) {
        if (views.messageView != null) {
            // Null becomes an empty string, which later lets show() hide the checkbox row.
            views.messageView.setText(null != text ? text : "");
        }
        return this;
    }

    public CustomAlertDialog setMessageRes(@StringRes int messageId) {
        if (views.messageView != null) {
            views.messageView.setText(messageId);
        }
        return this;
    }

    /**
     * Sets the hint message, ticks the checkbox and makes it visible, and makes a tap anywhere on
     * its container row toggle the tick; isCheckBoxChecked reads the result, for example inside a
     * button listener.
     */
    public CustomAlertDialog setMessageWithCheckBox(@StringRes int hintMessageRes) {
        if (views.messageView != null) {
            views.messageView.setText(hintMessageRes);
        }
        if (views.checkBox != null) {
            views.checkBox.setChecked(true);
            views.checkBox.setVisibility(View.VISIBLE);
            views.checkBoxContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = views.checkBox.isChecked();
                    views.checkBox.setChecked(!isChecked);
                }
            });
        }
        return this;
    }

    public boolean isCheckBoxChecked() {
        return views.checkBox.isChecked();
    }

    public CustomAlertDialog setMessageWithLinks(CharSequence text) {
        if (views.messageView != null) {
            views.messageView.setText(null != text ? text : "");
            // LinkMovementMethod makes the link spans in the text respond to taps.
            views.messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return this;
    }

    public CustomAlertDialog setMessageColor(@ColorInt int color) {
        if (views.messageView != null) {
            views.messageView.setTextColor(color);
        }
        return this;
    }

    public CustomAlertDialog setMessageColorStateList(ColorStateList colorStateList) {
        if (views.messageView != null) {
            views.messageView.setTextColor(colorStateList);
        }
        return this;
    }

    public CustomAlertDialog setPositiveHidden(boolean hidden) {
        // Switches between GONE and VISIBLE, so a hidden button takes no space in the row.
        return setButtonVisibility(BUTTON_POSITIVE, hidden ? View.GONE : View.VISIBLE);
    }

    public CustomAlertDialog setPositiveButtonTextRes(@StringRes int textId) {
        // This and the other ...ButtonText / ...ButtonTextRes setters only pass their argument to
        // the shorter setters.
        return setPositiveTextRes(textId);
    }

    public CustomAlertDialog setPositiveButtonText(CharSequence text) {
        return setPositiveText(text);
    }

    public CustomAlertDialog setPositiveTextRes(@StringRes int textId) {
        if (null != views && null != views.positiveButton) {
            views.positiveButton.setText(textId);
        }
        return this;
    }

    public CustomAlertDialog setPositiveText(CharSequence text) {
        if (null != views && null != views.positiveButton) {
            // Null or empty text restores the default positive label; setNegativeText follows the
            // same rule, but setNeutralText passes its text through unchanged.
            if (!TextUtils.isEmpty(text)) {
                views.positiveButton.setText(text);
            } else {
                views.positiveButton.setText(StringIds.dialog_default_positive);
            }
        }
        return this;
    }

    public CustomAlertDialog setPositiveTextColor(@ColorInt int color) {
        if (null != views && null != views.positiveButton) {
            views.positiveButton.setTextColor(color);
        }
        return this;
    }

    public CustomAlertDialog setNegativeClickListener(OnClickListener l) {
        return setNegativeListener(l);
    }

    public CustomAlertDialog setNegativeListener(OnClickListener l) {
        // Replaces any earlier listener, and passing null brings back dismiss-on-tap for this
        // button; the ...ClickListener setters only forward here.
        this.negativeListener = l;
        return this;
    }

    public CustomAlertDialog setPositiveListener(OnClickListener l) {
        this.positiveListener = l;
        return this;
    }

    public CustomAlertDialog setNeutralListener(OnClickListener l) {
        this.neutralListener = l;
        return this;
    }

    public CustomAlertDialog setPositiveClickListener(OnClickListener l) {
        setPositiveListener(l);
        return this;
    }

    public CustomAlertDialog setNeutralHidden(boolean hidden) {
        return setButtonVisibility(BUTTON_NEUTRAL, hidden ? View.GONE : View.VISIBLE);
    }

    public CustomAlertDialog setNeutralTextRes(@StringRes int textId) {
        if (null != views && null != views.neutralButton) {
            views.neutralButton.setText(textId);
        }
        return this;
    }

    public CustomAlertDialog setNeutralText(CharSequence text) {
        if (null != views && null != views.neutralButton) {
            views.neutralButton.setText(text);
        }
        return this;
    }

    public CustomAlertDialog setNegativeHidden(boolean hidden) {
        return setButtonVisibility(BUTTON_NEGATIVE, hidden ? View.GONE : View.VISIBLE);
    }

    public CustomAlertDialog setNegativeButtonTextRes(@StringRes int textId) {
        return setNegativeTextRes(textId);
    }

    public CustomAlertDialog setNegativeButtonText(CharSequence text) {
        return setNegativeText(text);
    }

    public CustomAlertDialog setNegativeTextRes(@StringRes int textId) {
        if (null != views && null != views.negativeButton) {
            views.negativeButton.setText(textId);
        }
        return this;
    }

    public CustomAlertDialog setNegativeText(CharSequence text) {
        if (null != views && null != views.negativeButton) {
            if (!TextUtils.isEmpty(text)) {
                views.negativeButton.setText(text);
            } else {
                views.negativeButton.setText(StringIds.dialog_default_negative);
            }
        }
        return this;
    }

}
