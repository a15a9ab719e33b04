/*
 * Composes a login button from an icon and a label, with a spinning loading state. It is styled
 * from XML attributes or a default style. Construction inflates the layout and clears the icon,
 * then applyStyle reads the text color, size, style, text and start drawable. The chosen icon
 * lives in the icon field, so setLoading can swap in a spinner and later restore it.
 * setIconInternal shows an image without touching that field.
 */
package com.dallerel.android.core.account.login.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.core.Res;

public class LoginButton extends ConstraintLayout {

    private static final int DEFAULT_ICON = 0;

    private ImageView iconView = null;

    private TextView textView = null;

    /**
     * Resource id the button returns to after loading; 0 means no icon.
     */
    @DrawableRes private int icon = DEFAULT_ICON;

    public LoginButton(Context context) {
        super(context);
        init(null, 0);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public LoginButton(Context context, AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        final int LAYOUT_RES = Res.LayoutIds.common_login_button;
        LayoutInflater.from(getContext()).inflate(LAYOUT_RES, this);

        iconView = findViewById(Res.ViewIds.icon);
        textView = findViewById(Res.ViewIds.text);

        // Hides the icon until applyStyle reads drawableStart, so a button with no drawable shows
        // text only.
        setIcon(DEFAULT_ICON);

        // getDefaultStyleResource is public and called here during construction, so an override
        // supplies the style that fills in missing attributes.
        applyStyle(getContext(), attrs, defStyleAttr, getDefaultStyleResource());
    }

    private void applyStyle(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        // Read on its own, so getColorStateList(0) indexes this one-item array.
        final int[] textColorAttrs = {
                android.R.attr.textColor,
        };

        TypedArray textColorArray = context.getTheme().obtainStyledAttributes(
                attrs,
                textColorAttrs,
                defStyleAttr,
                defStyleRes
        );

        try {
            ColorStateList textColors = textColorArray
                    .getColorStateList(0);

            textView.setTextColor(textColors);
        }
        finally {
            textColorArray.recycle();
        }

        final int[] textPropertyAttrs = {
                android.R.attr.textSize,
                android.R.attr.textStyle,
                android.R.attr.text,
                android.R.attr.drawableStart
        };

        TypedArray textPropertyArray = context.getTheme().obtainStyledAttributes(
                attrs,
                textPropertyAttrs,
                defStyleAttr,
                defStyleRes
        );

        try {
            final int DEFAULT_TEXT_SIZE = 0;
            final int DEFAULT_TEXT_STYLE = Typeface.NORMAL;

            // A missing size gives 0 px, which is applied as is.
            final float textSize = textPropertyArray.getDimensionPixelSize(
                    0,
                    DEFAULT_TEXT_SIZE
            );

            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            // textStyle is a flag value such as NORMAL or BOLD; defaultFromStyle maps it to a
            // shared typeface.
            final int textStyle = textPropertyArray.getInt(
                    1,
                    DEFAULT_TEXT_STYLE
            );

            textView.setTypeface(Typeface.defaultFromStyle(textStyle));

            final CharSequence text = textPropertyArray.getString(2);
            textView.setText(text);

            final int iconDrawable = textPropertyArray.getResourceId(
                    3,
                    DEFAULT_ICON
            );
            // Stored so that setLoading(false) can bring this drawable back.
            icon = iconDrawable;
            setIconInternal(iconDrawable);
        }
        finally {
            textPropertyArray.recycle();
        }
    }

    public int getDefaultStyleResource() {
        return Res.StyleIds.ThirdPartyLoginButtonStyle;
    }

    public void setIcon(@DrawableRes int iconResId) {
        icon = iconResId;
        setIconInternal(iconResId);
    }

    private void setIconInternal(@DrawableRes int iconResId) {
        // Visibility follows the id: 0 hides the view and any other id shows it.
        if (iconResId == 0) {
            iconView.setVisibility(GONE);
        }
        else {
            iconView.setVisibility(VISIBLE);
        }

        iconView.setImageResource(iconResId);
    }

    /**
     * Loading shows the spinner drawable with a rotate animation but leaves the icon field
     * untouched. false restores that icon and stops the animation; for example, icon 0 hides the
     * view again.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            final int LOADING_ICON = Res.DrawableIds.common_loading_16;

            setIconInternal(LOADING_ICON);

            final Animation rotate = AnimationUtils.loadAnimation(getContext(), Res.AnimIds.common_rotate);

            iconView.setAnimation(rotate);
        }
        else {
            setIconInternal(icon);

            iconView.clearAnimation();
        }
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setText(@StringRes int resId) {
        textView.setText(resId);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setThirdLoginType(String type) {

    }

}
