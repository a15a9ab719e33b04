/*
 * Builds a settings row from an inflated layout and styled XML attributes, then lets callers
 * change its text, icon, red dot and trailing control. Each constructor funnels into initView,
 * which caches the child views, applies the attributes and finally calls setType. setType is the
 * one place that decides which trailing control shows: an arrow, a check box switch or a seek bar.
 * The arrow's XML visibility is kept in arrowMode so that switching back to the arrow type
 * restores it.
 */
package com.dallerel.android.center.settings.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.gamecenter.GameRes;

/**
 * 设置页的条目view
 */
public class TPSettingsEntryItemView extends ConstraintLayout {

    /**
     * Source-only int enum that lets lint check the values passed to setType and stored in type.
     */
    @Retention (RetentionPolicy.SOURCE)
    @IntDef({
            TYPE_ARROW,
            TYPE_SWITCH,
            TYPE_SEEKBAR
    })
    public @interface EntryItemType {
    }
    @EntryItemType
    public static final int TYPE_ARROW = 0;
    @EntryItemType
    public static final int TYPE_SWITCH = 1;
    @EntryItemType
    public static final int TYPE_SEEKBAR = 2;
    private static final int DEFAULT_TYPE = TYPE_SWITCH;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView desc2View;
    private View redDotView;
    private View arrowView;
    private CheckBox switchButton;
    private SeekBar seekBar;

    /**
     * Raw arrow_visibility value: 1 means visible and anything else means invisible. setType
     * reuses it for the arrow type.
     */
    private int arrowMode;
    /**
     * Starts as the arrow type and doubles as the default when the XML omits item_type.
     */
    @EntryItemType
    private int type = TYPE_ARROW;

    public TPSettingsEntryItemView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public TPSettingsEntryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public TPSettingsEntryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }


    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflating with this as root attaches the row's children directly to this layout, so
        // findViewById on root finds them.
        final View root = LayoutInflater.from(context).inflate(GameRes.LayoutIds.gc_tp_settings_settings_item, this);
        setBackgroundResource(GameRes.DrawableIds.gc_settings_item_bg);

        iconView = root.findViewById(GameRes.ViewIds.icon);
        titleView = root.findViewById(GameRes.ViewIds.tv_title);
        descView = root.findViewById(GameRes.ViewIds.tv_desc);
        desc2View = root.findViewById(GameRes.ViewIds.right_desc);
        redDotView = root.findViewById(GameRes.ViewIds.red_dot_view);
        arrowView = root.findViewById(GameRes.ViewIds.arrow);
        switchButton = root.findViewById(GameRes.ViewIds.switch_btn);
        seekBar = root.findViewById(GameRes.ViewIds.seek_bar);

        // With null attrs, as from the one-argument constructor, each read below falls back to its
        // default.
        TypedArray arrayAttr = getContext().obtainStyledAttributes(attrs, GameRes.StyleableIds.gc_settings_item, defStyleAttr, 0);
        int iconRes = arrayAttr.getResourceId(GameRes.StyleableIds.gc_settings_item_icon, 0);
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
        }

        // icon_visibility defaults to 1, so the icon shows unless the XML sets another value; for
        // example, 0 gives GONE.
        boolean showIcon = arrayAttr.getInt(GameRes.StyleableIds.gc_settings_item_icon_visibility, 1) == 1;
        iconView.setVisibility(showIcon ? View.VISIBLE : View.GONE);

        String titleText = arrayAttr.getString(GameRes.StyleableIds.gc_settings_item_title);
        titleView.setText(titleText);

        String descText = arrayAttr.getString(GameRes.StyleableIds.gc_settings_item_desc);
        descView.setText(descText);

        String desc2Text = arrayAttr.getString(GameRes.StyleableIds.gc_settings_item_desc2);
        desc2View.setText(desc2Text);

        // Stored as well as applied, because setType later overwrites the arrow's visibility.
        arrowMode = arrayAttr.getInt(GameRes.StyleableIds.gc_settings_item_arrow_visibility, 1);
        arrowView.setVisibility(arrowMode == 1 ? View.VISIBLE : View.INVISIBLE);

        // Read before recycle, since the array must not be used afterwards. setType runs after
        // that and may hide the arrow set above; for example, item_type 1 turns it INVISIBLE.
        type = arrayAttr.getInt(GameRes.StyleableIds.gc_settings_item_item_type, type);
        arrayAttr.recycle();
        setType(type);
    }

    public TextView getTvDesc() {
        return descView;
    }

    @EntryItemType
    public int getType() {
        return type;
    }

    public void setDesc(String desc) {
        descView.setText(desc);
    }

    /**
     * Takes a string resource id; the String overload further down sets literal text.
     */
    public void setDesc2(@StringRes int desc) {
        desc2View.setText(desc);
    }

    public void setDescTextVisibility(int visibility) {
        descView.setVisibility(visibility);
    }

    public void setIcon(@DrawableRes int icon) {
        iconView.setImageResource(icon);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }

    public void setRedDotVisible(boolean visible) {
        redDotView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSeekBarProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public void setSwitchBtnChecked(boolean checked) {
        switchButton.setChecked(checked);
    }

    public void setSwitchBtnClickable(boolean clickable) {
        switchButton.setClickable(clickable);
    }

    public void setSwitchBtnVisibility(int visibility) {
        switchButton.setVisibility(visibility);
    }

    public void setTitle(@StringRes int title) {
        titleView.setText(title);
    }

    public void setTvDesc2Visibility(int visibility) {
        desc2View.setVisibility(visibility);
    }

    /**
     * Any value other than SWITCH or SEEKBAR falls to the arrow branch. For switch and seek bar
     * rows the arrow is INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    public void setType(@EntryItemType int type) {
        this.type = type;
        if (type == TYPE_SWITCH) {
            arrowView.setVisibility(View.INVISIBLE);
            switchButton.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.GONE);
        } else if (type == TYPE_SEEKBAR) {
            arrowView.setVisibility(View.INVISIBLE);
            switchButton.setVisibility(View.GONE);
            seekBar.setVisibility(View.VISIBLE);
        } else {
            arrowView.setVisibility(arrowMode == 1 ? View.VISIBLE : View.INVISIBLE);
            switchButton.setVisibility(View.GONE);
            seekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the arrow directly without updating arrowMode, so a later setType to the arrow type
     * brings back the XML value.
     */
    public void setViewArrowVisible(int visible) {
        arrowView.setVisibility(visible);
    }

    public void setDesc2(String desc) {
        desc2View.setText(desc);
    }
}
