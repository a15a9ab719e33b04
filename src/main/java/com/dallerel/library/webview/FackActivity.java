/*
 * Builds the browser Intent aimed at this subclass and adds a screen-type extra. It then applies
 * the matching orientation before the base onCreate builds the title bar and the page.
 */
package com.dallerel.library.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * A second in-app browser window, opened by a page (jsOpenNewWebview) over the one that shows it.
 * The page's screen type 1 asks for landscape, any other for portrait.
 */
public class FackActivity extends WebBrowserActivity {
    public static final String EXTRA_SCREEN_TYPE = "screenType";

    public static void start(Activity activity, String title, String url, boolean showProgress, int screenType) {
        // Uses title style 0, no transparent status bar, no capture and no extra bundle. Because
        // the context is an Activity, no NEW_TASK flag is added.
        Intent intent = buildIntent(activity, FackActivity.class, title, url, showProgress, 0, false, false, null);
        intent.putExtra(EXTRA_SCREEN_TYPE, screenType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing extra reads as 0, which gives portrait.
        int screenType = getIntent().getIntExtra(EXTRA_SCREEN_TYPE, 0);
        setRequestedOrientation(screenType == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The orientation is requested before super.onCreate inflates the layout and adds the web
        // page.
        super.onCreate(savedInstanceState);
    }
}
