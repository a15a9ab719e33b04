package com.dallerel.android.core.games.webview;

/**
 * The game page for URLs that don't allow turning the screen (WebMobileGamePageActivity.createIntent): the same
 * page, declared apart in the manifest so that it keeps to portrait.
 */
public class WebMobileGamePageActivity2 extends WebMobileGamePageActivity {
}
