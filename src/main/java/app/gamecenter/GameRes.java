/*
 * Gathers the ids the settings entry rows need: the two row layouts, the row background, the ids
 * of views inside those layouts, and the custom attribute set with its indices. Every constant
 * equals the matching field of the generated R class, and the private constructor keeps the holder
 * from being made.
 */
package app.gamecenter;

import com.dallerel.android.R;

/** Resources of the settings entry rows, pointing at the app's generated R. */
public final class GameRes {
    private GameRes() {
    }

    public static final class LayoutIds {
        public static final int gc_tp_settings_settings_item = R.layout.gc_tp_settings_settings_item;
        public static final int gc_tp_settings_language_item = R.layout.gc_tp_settings_language_item;
    }

    public static final class DrawableIds {
        public static final int gc_settings_item_bg = R.drawable.gc_settings_item_bg;
    }

    public static final class ViewIds {
        public static final int icon = R.id.icon;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_desc = R.id.tv_desc;
        public static final int right_desc = R.id.right_desc;
        public static final int red_dot_view = R.id.red_dot_view;
        public static final int arrow = R.id.arrow;
        public static final int switch_btn = R.id.switch_btn;
        public static final int seek_bar = R.id.seek_bar;
    }

    /**
     * The int[] is the attribute set handed to obtainStyledAttributes; each int below is a
     * position in that array, read back with the TypedArray getters, so it only makes sense with
     * this same array.
     */
    public static final class StyleableIds {
        public static final int[] gc_settings_item = R.styleable.gc_settings_item;
        public static final int gc_settings_item_icon = R.styleable.gc_settings_item_item_icon;
        public static final int gc_settings_item_icon_visibility = R.styleable.gc_settings_item_icon_visibility;
        public static final int gc_settings_item_title = R.styleable.gc_settings_item_item_title;
        public static final int gc_settings_item_desc = R.styleable.gc_settings_item_item_desc;
        public static final int gc_settings_item_desc2 = R.styleable.gc_settings_item_item_desc2;
        public static final int gc_settings_item_arrow_visibility = R.styleable.gc_settings_item_arrow_visibility;
        public static final int gc_settings_item_item_type = R.styleable.gc_settings_item_item_type;
    }
}
