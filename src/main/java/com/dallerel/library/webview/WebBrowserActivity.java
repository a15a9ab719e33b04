/*
 * Shows a web page under a title bar. Static builders pack the title, url and display options into
 * an Intent, and onCreate reads them back and sets the title. On a first creation only, onCreate
 * also adds a WebFragment given the title, url and progress flag. The page then drives the bar
 * through the TitleBarActions methods: it changes the title text and colour, and shows or hides a
 * right-side button whose clicks go back to the page through the bridge. Back presses go to the
 * fragment first and close the screen only when the fragment does not consume them.
 */
package com.dallerel.library.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dallerel.android.R;

import app.webview.JsBridgeHandler;
import app.webview.TitleBarActions;
import app.webview.WebConfig;
import app.webview.WebFragment;

/**
 * The in-app browser: a title bar over a {@link WebFragment} that loads the url it was started with.
 */
public class WebBrowserActivity extends AppCompatActivity implements TitleBarActions {
    /**
     * The title, url and progress keys are also reused as the WebFragment's argument names.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_SHOW_PROGRESS = "showProgressBar";
    public static final String EXTRA_TITLE_STYLE = "titleStyle";
    public static final String EXTRA_STATUS_BAR_TRANSPARENT = "statusBarTransparent";
    public static final String EXTRA_CAPTURE = "capture";

    private TextView titleView;
    private Button rightButton;
    private boolean extraFlagEnabled;

    public static Intent buildIntent(Context context, String title, String url, boolean showProgress, int titleStyle,
                                     boolean statusBarTransparent, boolean capture, Bundle extras) {
        // The browser screen is the one the web module was configured with (WebConfig.Builder.setBrowserActivity).
        return buildIntent(context, WebConfig.getInstance().getBrowserActivity(), title, url, showProgress,
                titleStyle, statusBarTransparent, capture, extras);
    }

    protected static Intent buildIntent(Context context, Class<? extends WebBrowserActivity> target, String title,
                                        String url, boolean showProgress, int titleStyle, boolean statusBarTransparent,
                                        boolean capture, Bundle extras) {
        // The target parameter lets subclasses such as FackActivity reuse the same extras for
        // their own screen class.
        Intent intent = new Intent(context, target);
        if (extras != null) {
            // Caller extras go in first, so any of them that shares a key with the EXTRA_ values
            // below is overwritten.
            intent.putExtras(extras);
        }
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_SHOW_PROGRESS, showProgress);
        intent.putExtra(EXTRA_TITLE_STYLE, titleStyle);
        intent.putExtra(EXTRA_STATUS_BAR_TRANSPARENT, statusBarTransparent);
        intent.putExtra(EXTRA_CAPTURE, capture);
        // Starting an activity from a non-Activity context, such as an Application or Service,
        // needs FLAG_ACTIVITY_NEW_TASK because there is no current task to join.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void start(Context context, String title, String url, boolean showProgress, int titleStyle,
                             boolean statusBarTransparent, boolean capture, Bundle extras) {
        context.startActivity(buildIntent(context, title, url, showProgress, titleStyle, statusBarTransparent,
                capture, extras));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity_browser);
        titleView = findViewById(R.id.web_title);
        rightButton = findViewById(R.id.web_right_button);
        Intent intent = getIntent();
        // The Intent title is applied on every creation, including after recreation, until the
        // page sets another one.
        titleView.setText(intent.getStringExtra(EXTRA_TITLE));
        // After recreation the FragmentManager restores the existing WebFragment. Replacing it
        // again would load a fresh page and lose its state.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString(EXTRA_TITLE, intent.getStringExtra(EXTRA_TITLE));
            args.putString(EXTRA_URL, intent.getStringExtra(EXTRA_URL));
            // Defaults to true when the extra is missing, for example in an Intent built by hand
            // without EXTRA_SHOW_PROGRESS.
            args.putBoolean(EXTRA_SHOW_PROGRESS, intent.getBooleanExtra(EXTRA_SHOW_PROGRESS, true));
            // commitNow runs the transaction before onCreate returns, so getWebFragment finds the
            // fragment right away.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.web_fragment_container, WebFragment.newInstance(args))
                    .commitNow();
        }
    }

    public WebFragment getWebFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.web_fragment_container);
        // Returns null before the fragment is added, or when the container holds another kind of
        // fragment.
        return fragment instanceof WebFragment ? (WebFragment) fragment : null;
    }

    public void setExtraFlagEnabled(boolean enabled) {
        this.extraFlagEnabled = enabled;
    }

    public boolean isExtraFlagEnabled() {
        return extraFlagEnabled;
    }

    @Override
    public void onBackPressed() {
        WebFragment fragment = getWebFragment();
        // The fragment gets the press first. super runs only when the fragment returns false or
        // there is no fragment.
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void clearRightButton() {
        // GONE also frees the button's space in the bar. Clearing the listener drops the bridge
        // captured by the last setRightButton.
        rightButton.setVisibility(View.GONE);
        rightButton.setOnClickListener(null);
    }

    /** The page's own button: a click calls the page handler "jsRightButtonClick". */
    @Override
    public void setRightButton(String text, String img, String color, int size, JsBridgeHandler bridge) {
        rightButton.setText(text);
        // A null or empty colour keeps the current text colour, and an unparseable one falls back
        // to black.
        if (!TextUtils.isEmpty(color)) {
            rightButton.setTextColor(parseColor(color, Color.BLACK));
        }
        // Zero or a negative size keeps the current size. A positive size is taken in scaled
        // pixels, setTextSize's default unit.
        if (size > 0) {
            rightButton.setTextSize(size);
        }
        // Each call captures its own bridge, so a later setRightButton changes which bridge a
        // click reaches.
        rightButton.setOnClickListener(v -> bridge.callHandlerWithArgs("jsRightButtonClick", null));
        rightButton.setVisibility(View.VISIBLE);
    }

    /** The page title, shown at the left of the bar. */
    @Override
    public void setPageTitle(String text) {
        // Null keeps the current title, unlike setTitleWithColor, which sets whatever it is given.
        if (text != null) {
            titleView.setText(text);
        }
    }

    @Override
    public void setTitleWithColor(String title, String color) {
        titleView.setText(title);
        if (!TextUtils.isEmpty(color)) {
            // The fallback here is white, not black as for the button; for example, "#zz" gives
            // Color.WHITE.
            titleView.setTextColor(parseColor(color, Color.WHITE));
        }
    }

    public CharSequence getTitleText() {
        return titleView.getText();
    }

    /**
     * Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and some colour names. Anything
     * else throws IllegalArgumentException, which is turned into the fallback. Both callers pass
     * only non-empty strings.
     */
    private static int parseColor(String color, int fallback) {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
