/*
 * Shows a page's error or empty state as a vertical, centred stack of icon, message and button,
 * built in code by the constructor with no layout inflation. Callers pick the error or empty
 * message with setBlankViewType, switch to the no-network message with showNoNetwork, or replace
 * any resource with setBlankContent. The button's text, listener and visibility are set separately
 * through setActionButton or the two smaller setters. The constructor leaves the button showing
 * the retry text with no click listener, so it does nothing until a listener is set.
 */
package com.xl.basic.xlui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallerel.android.R;

/**
 * The blank or error state shown in place of a page: an icon, a message and an action button (retry, refresh).
 */
public class ErrorBlankView extends LinearLayout {
    /** Type 1: the page failed to load; type 2: nothing to show. */
    public static final int TYPE_ERROR = 1;
    public static final int TYPE_EMPTY = 2;

    private final ImageView iconView;
    private final TextView messageView;
    private final Button actionButton;
    /**
     * Only recorded for getBlankViewType; the icon is the same for both types.
     */
    private int blankViewType = TYPE_ERROR;

    public ErrorBlankView(Context context) {
        this(context, null);
    }

    public ErrorBlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        actionButton = new Button(context);
        actionButton.setText(R.string.web_retry);
        addView(iconView);
        addView(messageView);
        addView(actionButton);
        // The constructor starts in the error state with light-mode text colour, so a fresh view
        // shows the error icon, the load-failed text and the retry button.
        setBlankViewType(TYPE_ERROR);
        setDarkMode(false);
    }

    public void setDarkMode(boolean dark) {
        messageView.setTextColor(dark ? Color.WHITE : Color.DKGRAY);
    }

    public int getBlankViewType() {
        return blankViewType;
    }

    public void setBlankViewType(int type) {
        blankViewType = type;
        iconView.setImageResource(R.drawable.web_error_icon);
        // Any value other than TYPE_EMPTY shows the load-failed text; for example,
        // setBlankViewType(3) stores 3 and still shows the error message.
        messageView.setText(type == TYPE_EMPTY ? R.string.web_blank_empty : R.string.web_error_load_failed);
    }

    /**
     * Leaves blankViewType unchanged, so getBlankViewType still reports the type set before this
     * call.
     */
    public void showNoNetwork() {
        iconView.setImageResource(R.drawable.web_error_icon);
        messageView.setText(R.string.web_network_unavailable);
    }

    /** Icon, message and button text resources; 0 keeps what is shown. */
    public void setBlankContent(int iconRes, int textRes, int actionTextRes) {
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
        }
        if (textRes != 0) {
            messageView.setText(textRes);
        }
        if (actionTextRes != 0) {
            actionButton.setText(actionTextRes);
        }
    }

    /**
     * Makes the button visible again even if setActionButtonVisibility hid it earlier.
     */
    public void setActionButton(CharSequence text, OnClickListener listener) {
        actionButton.setText(text);
        setActionButtonListener(listener);
        setActionButtonVisibility(VISIBLE);
    }

    public void setActionButtonListener(OnClickListener listener) {
        actionButton.setOnClickListener(listener);
    }

    public void setActionButtonVisibility(int visibility) {
        actionButton.setVisibility(visibility);
    }

    public TextView getMessageView() {
        return messageView;
    }

    /**
     * Returned as a View, so callers change its text through setActionButton or setBlankContent
     * rather than this getter.
     */
    public View getActionButton() {
        return actionButton;
    }
}
