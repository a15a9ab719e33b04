/*
 * Builds a single language row. It inflates its layout into itself, gives it the settings row
 * background and sets the title from the shared settings-item attribute set. It exposes only the
 * check state of its switch. All three constructors run initView with whatever attributes they
 * received.
 */
package com.dallerel.android.center.settings.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.gamecenter.GameRes;

/**
 * 设置页的语言条目view
 */
public class TPSettingsLanguageEntryItemView extends ConstraintLayout {

    private TextView titleView;
    private CheckBox switchButton;
    public TPSettingsLanguageEntryItemView(Context context) {
        super(context);
        initView(context,null,0);
    }

    public TPSettingsLanguageEntryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs,0);
    }

    public TPSettingsLanguageEntryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs,defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr){
        final View root = LayoutInflater.from(context).inflate(GameRes.LayoutIds.gc_tp_settings_language_item, this);
        setBackgroundResource(GameRes.DrawableIds.gc_settings_item_bg);
        titleView = root.findViewById(GameRes.ViewIds.tv_title);
        switchButton = root.findViewById(GameRes.ViewIds.switch_btn);

        // Reuses the settings-item attribute set, but only its title attribute is read here.
        TypedArray arrayAttr = getContext().obtainStyledAttributes(attrs, GameRes.StyleableIds.gc_settings_item, defStyleAttr, 0);
        String titleText = arrayAttr.getString(GameRes.StyleableIds.gc_settings_item_title);
        titleView.setText(titleText);
    }

    /**
     * Changes only the check state; this class attaches no listener.
     */
    public void setSwitchBtnChecked(boolean checked){
        switchButton.setChecked(checked);
    }
}
