/*
 * Hosts a web game in a full-screen web view, started from an intent that carries the target URL
 * and optional page data. onCreate reads the URL, sets the orientation, builds the web view and
 * its script bridge, then either loads the URL as it is or, when it matches the deep-link scheme
 * and host, turns it into a game address in loadGame. loadGame uses, in order, a direct g_url, a
 * base URL, a newer local archive, or a DownloadTask whose callbacks drive the loading overlay and
 * progress bar on the UI thread. Back presses go to the page's script first, and lifecycle calls
 * pause, resume and destroy the web view and pause any running download.
 */
package com.dallerel.android.core.games.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallerel.android.core.games.webview.custom.CustomWebView;

import support.annotations.meta.FactoryMethod;

import java.util.Arrays;

import app.sysutil.ActivityUtils;
import app.log.Logger2;
import app.coreutils.url.UrlUtils;
import app.webview.WebConfig;
import app.sdk.GameCoreModule;
import lib.game.core.module.R;
import app.deeplink.DeepLinkRoutes;
import json.callback.BaseDataCallback;
import app.game.download.ArchiveConfig;
import app.game.download.DownloadTask;
import app.game.download.GameDownloader;
import app.navigation.FullScreenActivity;
import app.navigation.RequestBuilder;
import app.navigation.UriParams;
import app.account.bridge.WebViewJsBridge;
import app.config2.WebUrls;

import org.json.JSONException;
import org.json.JSONObject;

public class WebMobileGamePageActivity extends FullScreenActivity {
    /**
     * Stored in the page info as its ref when the script bridge is set up.
     */
    public static final String EXTRA_FROM = "from";
    /**
     * Passed to the page info as its query string.
     */
    public static final String EXTRA_H5_DATA = "h5_extra_data";
    public static final String EXTRA_URL = "url";
    private static String TAG = WebMobileGamePageActivity.class.getSimpleName();
    /**
     * Null until initWebView runs, and loadUrl does nothing while it is null.
     */
    private CustomWebView gameWebView;
    private String gameUrl;
    /**
     * The download in flight, if any; loadGame pauses it before starting another, and onDestroy
     * pauses and drops it.
     */
    private DownloadTask gameLoader;
    /**
     * Set by showLoadingView and cleared by hideLoadingView; while null, every progress update is
     * dropped.
     */
    private ProgressBar progressBar;
    private TextView progressText;

    public static void launch(Context context, String url, Bundle extras) {
        context.startActivity(createIntent(context, url, extras));
    }

    /**
     * Puts the URL into a fresh bundle and picks WebMobileGamePageActivity or
     * WebMobileGamePageActivity2 from UriParams.isOrientationAllowedForUrl.
     */
    @FactoryMethod
    public static Intent createIntent(Context context, String url, Bundle extras) {
        Bundle merge = new Bundle(9);
        merge.putString(EXTRA_URL, url);
        Intent intent;
        if (UriParams.isOrientationAllowedForUrl(url)) {
            intent = new Intent(context, WebMobileGamePageActivity.class);
        } else {
            intent = new Intent(context, WebMobileGamePageActivity2.class);
        }
        // The extras are merged after the URL, so an extras entry under "url" replaces the url
        // argument.
        if (extras != null) {
            merge.putAll(extras);
        }
        intent.putExtras(merge);
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private void applyOrientation(Uri uri) {
        if (UriParams.isOrientationAllowed(uri)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Shows the overlay and keeps references to the progress views, so later progress updates can
     * reach them. The spinner uses its own animatable drawable, or a linear spin animation if the
     * drawable is not animatable. With hideProgress true, the bar and text are made invisible but
     * are still referenced and still receive updates.
     */
    private void showLoadingView(boolean hideProgress) {
        View findViewById = findViewById(R.id.game_loading_bg);
        if (findViewById != null) {
            findViewById.setVisibility(View.VISIBLE);
        }
        progressBar = findViewById(R.id.game_loading_download_progress_bar);
        progressText = findViewById(R.id.game_loading_download_progress_text);
        ImageView spinner = findViewById(R.id.game_loading_spinner);
        if (spinner != null && spinner.getDrawable() instanceof Animatable) {
            ((Animatable) spinner.getDrawable()).start();
        } else if (spinner != null) {
            Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.spin_loading);
            loadAnimation.setInterpolator(new LinearInterpolator());
            spinner.startAnimation(loadAnimation);
        }
        // Resets progress to zero; this goes through the bar's post, so it is skipped if the
        // layout has no bar.
        postProgress(0.0d);
        if (hideProgress) {
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
            if (progressText != null) {
                progressText.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void hideLoadingView() {
        View findViewById = findViewById(R.id.game_loading_bg);
        if (findViewById != null) {
            findViewById.setVisibility(View.GONE);
        }
        // Clearing these makes any later download progress a no-op, including progress that
        // arrives after onPageFinished hides the overlay.
        progressBar = null;
        progressText = null;
    }

    /**
     * True only when the scheme is one of the deep-link schemes and the host equals the deep-link
     * host; an empty string is false.
     */
    private boolean isAllowedUrl(String aString) {
        if (TextUtils.isEmpty(aString)) {
            return false;
        }
        Uri parse = Uri.parse(aString);
        if (!DeepLinkRoutes.INSTANCE.getSchemes2().contains(parse.getScheme())) {
            return false;
        }
        if (!DeepLinkRoutes.getHost().equals(parse.getHost())) {
            return false;
        }
        return true;
    }

    private void loadGame(Uri uri) {
        if (uri == null) {
            return;
        }
        // Pauses an earlier download so two tasks cannot both report into this screen.
        DownloadTask downloadTask = this.gameLoader;
        if (downloadTask != null) {
            downloadTask.pause();
        }
        UriParams params = new UriParams(uri);
        String archive = params.getStringParam("g_archive");
        String group = params.getStringParam("g_group");
        int versionIntegerFromUri = params.getIntParam("g_version", 0);
        // A non-empty g_group replaces g_archive as the archive name.
        if (!TextUtils.isEmpty(group)) {
            archive = group;
        }
        String directUrl = params.getStringParam("g_url");
        // g_url is taken only with an http, https or file scheme; any other value falls through to
        // the next options.
        if (!TextUtils.isEmpty(directUrl) && Arrays.asList("http", "https", "file").contains(Uri.parse(directUrl).getScheme())) {
            // The game URL is given directly
            showLoadingView(true);
            loadUrl(directUrl);
            // Starts the resource download with no callbacks, so only the page load clears the
            // overlay.
            if (!TextUtils.isEmpty(group)) {
                // Start downloading the resources without callbacks
                GameDownloader.INSTANCE.startDownload(group, null, null);
            }
            return;
        }
        String baseUrl = params.getStringParam("g_baseurl");
        // For the hall package, the platform URL is used only when no g_baseurl was given.
        if (ArchiveConfig.HALL_PACKAGE.equals(archive)) {
            String gamePlatformUrl = WebUrls.getGamePlatformUrl();
            if (!TextUtils.isEmpty(gamePlatformUrl) && TextUtils.isEmpty(baseUrl)) {
                baseUrl = gamePlatformUrl;
            }
        }
        if (!TextUtils.isEmpty(baseUrl)) {
            // Developers can also specify the game web address
            String urlWithQuery = UrlUtils.appendQuery(baseUrl, uri.getEncodedQuery());
            showLoadingView(true);
            loadUrl(urlWithQuery);
            if (!TextUtils.isEmpty(group)) {
                GameDownloader.INSTANCE.startDownload(group, null, null);
            }
            return;
        }
        int archiveVersionFromLocal = ArchiveConfig.getInstance().getVersion(archive, 0);
        // The local archive is used only when a positive version is requested and the local one is
        // strictly newer: g_version=3 with local 5 loads locally, local 3 downloads, and
        // g_version=0 always downloads. No overlay is shown on this path.
        if (versionIntegerFromUri > 0 && archiveVersionFromLocal > versionIntegerFromUri) {
            // The local archive is newer than the requested version
            loadUrl(ArchiveConfig.buildGameUri(uri).toString());
            return;
        }
        // Otherwise download the archive and wait for its start URI
        showLoading();
        // The version is sent only when positive; originUri and gameUri are sent so
        // resolveStartUri can read them back from the result's "params" object.
        JSONObject bodyParams = new JSONObject();
        if (versionIntegerFromUri > 0) {
            try {
                bodyParams.put("version", versionIntegerFromUri);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        try {
            bodyParams.put("originUri", uri.toString());
            bodyParams.put("gameUri", ArchiveConfig.buildGameUri(uri).toString());
        } catch (JSONException e3) {
            e3.printStackTrace();
        }
        DownloadTask downloadTask2 = new DownloadTask(archive, new BaseDataCallback() {
            @Override
            public void execute(@Nullable JSONObject aJson) {
                // A download_start stage shows the overlay again, which resets the progress to
                // zero. Progress goes through postProgress, which posts to the bar, so it needs no
                // runOnUiThread.
                if (aJson != null && "download_start".equals(aJson.optString("stage"))) {
                    runOnUiThread(() -> onDownloadStarted());
                } else if (aJson != null && "downloading".equals(aJson.optString("stage"))) {
                    postProgressOf(WebMobileGamePageActivity.this, aJson.optDouble("progress"));
                }
            }

            @Override
            public void process(@Nullable JSONObject result) {
                Logger2.debug(getTag(), "onObtainGameStartUri: " + result);
                String address = resolveStartUriOf(WebMobileGamePageActivity.this, result);
                runOnUiThread(() -> onStartUriReady(address));
            }

            private void onDownloadStarted() {
                showLoadingOf(WebMobileGamePageActivity.this);
            }

            // Hides the overlay first; an empty address leaves the current page as it is.
            private void onStartUriReady(String uri) {
                hideLoadingOf(WebMobileGamePageActivity.this);
                if (!TextUtils.isEmpty(uri)) {
                    loadUrl(uri);
                }
            }
        });
        // Stored before start so a later loadGame or onDestroy can pause it.
        this.gameLoader = downloadTask2;
        downloadTask2.start(bodyParams);
    }

    /**
     * aString is the game URL and aString2 becomes the page data extra.
     */
    public static void start2(Context aContext, String aString, String aString2) {
        Bundle opts = new Bundle(3);
        opts.putString(EXTRA_H5_DATA, aString2);
        launch(aContext, aString, opts);
    }

    private void handleJsBackResult(Boolean aValue) {
        Logger2.debug(TAG, "canInterceptOnBackPressedByJs: " + aValue);
        // False means the page did not handle the back press, so the default back runs unless the
        // activity is no longer valid.
        if (!aValue && !ActivityUtils.isActivityInvalid(this)) {
            callSuperOnBackPressed();
        }
    }

    /**
     * Must run before any loadUrl. It reads gameUrl for the page info, so onCreate sets gameUrl
     * first.
     */
    private void initWebView() {
        setContentView(R.layout.activity_h5);
        gameWebView = findViewById(R.id.gameWebView);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        gameWebView.setScriptCrashReport(true);
        gameWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView aView, String aUrl) {
                super.onPageFinished(aView, aUrl);
                hideLoadingOf(WebMobileGamePageActivity.this);
            }
        });
        WebViewJsBridge jsBridge = gameWebView.getJsBridge();
        if (jsBridge != null) {
            // The page info combines the game URL, the page data as its query, and the caller tag
            // as its ref.
            RequestBuilder pageInfo = new RequestBuilder(gameUrl);
            pageInfo.setQuery(getIntent().getStringExtra(EXTRA_H5_DATA));
            pageInfo.setRef(getIntent().getStringExtra(EXTRA_FROM));
            jsBridge.setPageInfo(pageInfo);
            if (gameWebView.getWebView() != null) {
                jsBridge.attachWebView(this, gameWebView.getWebView());
                jsBridge.addJavascriptInterfaces(gameWebView.getWebView());
            }
        }
    }

    /**
     * Expects a fraction from 0 to 1 and truncates it: 0.42 gives 42 and "42%", 0.999 gives 99.
     */
    private void updateProgress(double aValue) {
        ProgressBar progressBar = this.progressBar;
        if (progressBar == null) {
            return;
        }
        int i2 = (int) (aValue * 100.0d);
        progressBar.setProgress(i2);
        TextView textView = this.progressText;
        if (textView != null) {
            textView.setText(getString(R.string.game_downloading_text, i2 + "%"));
        }
    }

    /**
     * Appends the query of the original URI to the returned startUri. With no startUri, it falls
     * back to params.gameUri, which is null when params is missing. A null root gives null. For
     * example, startUri S and originUri with query a=1 give appendQuery(S, "a=1").
     */
    private String resolveStartUri(@Nullable JSONObject root) {
        if (root == null) {
            return null;
        }
        String nullableSource = null;
        JSONObject param = root.optJSONObject("params");
        String originUri;
        if (param != null) {
            nullableSource = param.optString("gameUri");
            originUri = param.optString("originUri");
        } else {
            originUri = null;
        }
        String startUri = root.optString("startUri");
        return !TextUtils.isEmpty(startUri) ? !TextUtils.isEmpty(originUri) ? UrlUtils.appendQuery(startUri, Uri.parse(originUri).getEncodedQuery()) : startUri : nullableSource;
    }

    /**
     * Posting to the bar's queue lets background callbacks call this; updateProgress reads the
     * field again, so an overlay hidden in between drops the update.
     */
    private void postProgress(double progress) {
        ProgressBar view = progressBar;
        if (view == null) {
            return;
        }
        view.post(() -> updateProgress(progress));
    }

    /**
     * Returns the bridge's immediate answer and sends backPressType 1. When the page later
     * declines, the callback runs the default back press through handleJsBackResult.
     */
    public boolean canInterceptBackPress() {
        if (gameWebView == null || gameWebView.getJsBridge() == null) {
            return false;
        }
        Logger2.debug(TAG, "canInterceptOnBackPressedByJs");
        ValueCallback<Boolean> callback = aValue -> handleJsBackResult(aValue);
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("backPressType", 1);
        } catch (JSONException unused) {
        }
        return gameWebView.getJsBridge().interceptBackPress(jSONObject.toString(), callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to both the game core module and the web config.
        GameCoreModule.getInstance().onActivityResult(requestCode, resultCode, data);
        WebConfig.getInstance().onActivityResult2(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When the script side intercepts, the press is consumed here, and handleJsBackResult may
        // still run the default back later.
        if (canInterceptBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Full-screen mode is set before super.onCreate.
        setFullScreenMode();
        super.onCreate(savedInstanceState);
        this.gameUrl = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(this.gameUrl)) {
            applyOrientation(Uri.parse(this.gameUrl));
        }
        initWebView();
        if (isAllowedUrl(this.gameUrl)) {
            // Game uri
            loadGame(Uri.parse(this.gameUrl));
        } else {
            // URLs that are not deep links, including an empty or missing one, go straight to the
            // web view.
            loadUrl(this.gameUrl);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gameWebView != null) {
            // Destroys the web view, then pauses and releases any running download.
            gameWebView.destroy();
        }
        DownloadTask downloadTask = this.gameLoader;
        if (downloadTask != null) {
            downloadTask.pause();
            this.gameLoader = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (gameWebView != null) {
            // The web view pauses with the activity and resumes in onResume.
            gameWebView.pauseWebView();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        savedInstanceState.putString(EXTRA_URL, gameUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.debug(TAG, "onResume: true");
        if (gameWebView != null) {
            gameWebView.resumeWebView();
        }
    }

    /**
     * Static entry points the download callback uses to reach the private loading, progress and
     * start-URI helpers.
     */
    public static String resolveStartUriOf(WebMobileGamePageActivity activity, JSONObject aJSONObject) {
        return activity.resolveStartUri(aJSONObject);
    }

    public static void hideLoadingOf(WebMobileGamePageActivity activity) {
        activity.hideLoadingView();
    }

    public static void postProgressOf(WebMobileGamePageActivity activity, double aProgress) {
        activity.postProgress(aProgress);
    }

    public static void showLoadingOf(WebMobileGamePageActivity activity) {
        activity.showLoading();
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Skips the script interception in onBackPressed; handleJsBackResult uses it.
     */
    public void callSuperOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * Does nothing before initWebView has created the web view.
     */
    public void loadUrl(String str) {
        if (gameWebView == null) {
            return;
        }
        gameWebView.loadUrl(str);
        Logger2.debug(TAG, "loadUrl: " + str);
    }

    /**
     * Shows the overlay with the progress bar and text visible, for the archive download path.
     */
    private void showLoading() {
        showLoadingView(false);
    }
}
