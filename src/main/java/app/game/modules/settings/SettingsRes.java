/*
 * Keeps the clear-input drawable and padding dimension ids, each equal to the generated R field,
 * inside the settings package.
 */
package app.game.modules.settings;

/** Resources of the settings input views, pointing at the app's generated R. */
public final class SettingsRes {
    private SettingsRes() {
    }

    public static final class drawable {
        public static final int clear_input = com.dallerel.android.R.drawable.clear_input;
    }

    public static final class dimen {
        public static final int clear_drawable_padding = com.dallerel.android.R.dimen.clear_drawable_padding;
    }
}
