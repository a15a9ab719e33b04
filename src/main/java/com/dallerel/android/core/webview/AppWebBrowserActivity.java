/*
 * Android activity that extends a library web browser screen and reads a URI string extra from its
 * launch intent. Before the base onCreate runs, it sets the screen orientation from a query
 * parameter of that URI, and a matching parameter adds two more extras to the same intent. After
 * onCreate, it sets a flag from the intent and a custom up indicator. Activity results are passed
 * on to GameCoreModule.
 */
package com.dallerel.android.core.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.dallerel.library.webview.WebBrowserActivity;

import codec.StringDecoder;

import app.sdk.GameCoreModule;
import support.ResourceIds;

public class AppWebBrowserActivity extends WebBrowserActivity
{
    public static final String EXTRA_FLAG = StringDecoder.decode("", "");

    /**
     * Puts EXTRA_FLAG as true into the options bundle and passes it, with title and url, to the
     * base class builder.
     */
    public static Intent createIntent(final Context context, final String title, final String url)
    {
        Bundle options = new Bundle();
        options.putBoolean(EXTRA_FLAG, true);

        return WebBrowserActivity.buildIntent(context, title, url, true, 0, false, false, options);
    }

    /**
     * Orientation is applied first, so it is set even when the URI extra is missing or empty and
     * the method returns early.
     */
    public final void handleIntent()
    {
        applyRequestedOrientation();

        if(getIntent() == null) return;
        final String uriString = getIntent().getStringExtra(StringDecoder.decode("", ""));
        if(TextUtils.isEmpty(uriString)) return;
        final Uri uri = Uri.parse(uriString);
        applyQueryExtras(uri, getIntent());
    }

    /**
     * If the query parameter does not match, the intent is left unchanged.
     */
    public final void applyQueryExtras(final Uri uri, final Intent intent) {
        if(uri == null) return;
        if (StringDecoder.decode("", "").equals(uri.getQueryParameter(
                StringDecoder.decode("", "")))) {
            intent.putExtra(StringDecoder.decode("", ""), 2);
            intent.putExtra(StringDecoder.decode("", ""), true);
        }
    }

    /**
     * Portrait is the default. Only an all-digit value replaces it, so "-1" stays portrait.
     */
    public final void applyRequestedOrientation()
    {
        if(getIntent() == null) return;
        final String uriString = getIntent().getStringExtra(StringDecoder.decode("", ""));
        if(TextUtils.isEmpty(uriString)) return;
        final Uri uri = Uri.parse(uriString);
        if(uri == null) return;
        final String orientationProperty = uri.getQueryParameter(
                StringDecoder.decode("", ""));
        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if(!TextUtils.isEmpty(orientationProperty) &&
                TextUtils.isDigitsOnly(orientationProperty)) {
            // A digit string too large for an int, such as "99999999999", passes isDigitsOnly but
            // fails here, and portrait is kept.
            try {
                orientation = Integer.parseInt(orientationProperty);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        setRequestedOrientation(orientation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        GameCoreModule.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        // Runs before super.onCreate, so orientation and any added extras are set first.
        handleIntent();
        super.onCreate(savedInstanceState);

        final int intExtra = getIntent().getIntExtra(StringDecoder.decode("", ""), 0);
        final boolean booleanExtra = getIntent()
                .getBooleanExtra(StringDecoder.decode("", ""), false);

        // The default of true covers intents not built by createIntent.
        final boolean extraFlag = getIntent()
                .getBooleanExtra(EXTRA_FLAG, true);
        setExtraFlagEnabled(extraFlag);

        final ActionBar supportActionBar = getSupportActionBar();
        // The action bar can be absent, so the null check guards the call.
        if (supportActionBar != null) {
            supportActionBar.setHomeAsUpIndicator(ResourceIds.Drawables.home_as_up_indicator);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
}
