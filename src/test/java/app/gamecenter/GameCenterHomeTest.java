/*
 * Runs the game center home against a local GameServer started fresh for each test. open() builds
 * the activity and waits until the pager is visible, which is when the tabs are in place. The
 * tests then read the request log with server.last, the views of the bottom bar, the URLs loaded
 * by the tab pages' WebViews and the intents the application started. setUp marks the app as
 * launched before and offers no update, so the other screens the activity can show stay out of the
 * way.
 */
package app.gamecenter;

import static app.game.jsbridge.JsPage.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dallerel.android.R;
import com.dallerel.android.center.GameCenterActivity;
import com.dallerel.android.center.bottomnav.BottomNavLayout;
import com.dallerel.android.core.games.webview.custom.CustomWebView;
import com.xl.basic.xlui.view.ViewPagerEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.gamecenter.operating.OperatingDialog;
import app.prefs.AppEnvironment;
import stubs.server.GameCenterPaths;
import stubs.server.GameServer;

/**
 * The game center home (GameCenterActivity) against the server stand-in: tabs from /navs (from the shipped asset
 * when the server fails), a tap on a page tab shows its page and loads its URL, a link tab opens its URL, back goes
 * to the first tab and then asks to exit; the home popup shows its poster and a tap opens its jump URL.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCenterHomeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new server for each test, since failWith and upgrade are changed per test and tearDown
     * stops it.
     */
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start(GameServer.PORT);
        // Not the first launch: the startup guide stays out of these screens.
        AppEnvironment.INSTANCE.setLaunchTimes(5);
        // No newer version offered: the update prompt stays out of the popup's way.
        server.upgrade.versionCode = 0;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private GameCenterActivity open() throws InterruptedException {
        GameCenterActivity activity = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        ViewPagerEx pager = activity.findViewById(R.id.view_pager);
        // The pager becomes visible only after the tabs are set, either from /navs or from the
        // asset fallback. Later reads of the bottom bar depend on that.
        await("tabs", () -> pager.getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String title(BottomNavLayout nav, int i) {
        return ((TextView) nav.getChildAt(i).findViewById(R.id.tv_nav_title)).getText().toString();
    }

    /** Whether one of the tab pages' WebViews was last told to load the URL. */
    private static boolean pageLoaded(GameCenterActivity activity, String url) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Fragments whose view is not created yet, or that are not web page tabs, are skipped
            // instead of failing, since the pager creates page views lazily.
            if (!(f instanceof WebViewPageFragment) || f.getView() == null) continue;
            CustomWebView custom = f.getView().findViewById(R.id.web_view);
            WebView webView = custom.getWebView();
            if (url.equals(shadowOf(webView).getLastLoadedUrl())) return true;
        }
        return false;
    }

    private static boolean opened(Intent intent, String url) {
        // The URL may arrive either as the intent's data or inside its extras. String.valueOf
        // turns null extras into "null", so an intent without extras simply does not match.
        return intent != null && (url.equals(intent.getDataString()) || String.valueOf(intent.getExtras()).contains(url));
    }

    @Test
    public void serverTabsSwitchPagesOpenLinksAndBackAsksToExit() throws Exception {
        GameCenterActivity activity = open();
        String host = server.baseUrl();
        // A non-null entry means the activity actually requested /navs from the server.
        assertNotNull(server.last(GameCenterPaths.NAVS));
        BottomNavLayout nav = activity.findViewById(R.id.layout_bottom_tab);
        assertEquals(3, nav.getChildCount());
        assertEquals("Home", title(nav, 0));
        assertEquals("Invite", title(nav, 2));
        // The icon the server names was downloaded and shown; a tab naming none shows the bundled drawable.
        assertNotEquals(R.drawable.game_center_tab_invite,
                shadowOf(((ImageView) nav.getChildAt(2).findViewById(R.id.iv_normal_nav)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.game_center_tab_home_selected,
                shadowOf(((ImageView) nav.getChildAt(0).findViewById(R.id.iv_selected_nav)).getDrawable()).getCreatedFromResId());
        // The home tab loads its URL with pull_refresh=1 appended, so the exact string is matched.
        await("home page", () -> pageLoaded(activity, host + "/h5/game_center/home?pull_refresh=1"));

        ViewPagerEx pager = activity.findViewById(R.id.view_pager);
        nav.getChildAt(1).performClick();
        // The tap switches the pager at once; only the page's URL load is awaited.
        assertEquals(1, pager.getCurrentItem());
        await("teenpatti page", () -> pageLoaded(activity, host + "/h5/game_center/teenpatti"));

        // The link tab opens its URL 400 ms after the tap; the pager stays where it was.
        nav.getChildAt(2).performClick();
        // Running the looper 500 ms forward covers the 400 ms delay before the link tab opens its
        // URL.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        String invite = host + "/h5/game_center/invite";
        Intent started;
        boolean found = false;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) found |= opened(started, invite);
        assertTrue("link tab opened " + invite, found);
        assertEquals(1, pager.getCurrentItem());

        // Back: first to the first tab, then the exit dialog.
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // The latest dialog must be showing and must not be the operating popup, which can also
        // appear on this screen.
        assertTrue(exit != null && exit.isShowing() && !(exit instanceof OperatingDialog));
    }

    @Test
    public void serverDownShowsTheShippedTabs() throws Exception {
        // With failWith set to 500 the navs request fails, so the tabs come from the shipped
        // asset.
        server.failWith = 500;
        GameCenterActivity activity = open();
        BottomNavLayout nav = activity.findViewById(R.id.layout_bottom_tab);
        assertEquals(3, nav.getChildCount());
        assertEquals("Teen Patti", title(nav, 1));
        // No icons downloaded: the bundled drawables of the nav ids.
        assertEquals(R.drawable.game_center_tab_tp,
                shadowOf(((ImageView) nav.getChildAt(1).findViewById(R.id.iv_normal_nav)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void homePopupShowsItsPosterAndOpensItsJumpUrl() throws Exception {
        GameCenterActivity activity = open();
        // Another dialog of the screen may show after it: the popup is looked for among all shown.
        await("popup", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof OperatingDialog));
        // The popup and the pendant come from separate position requests, and both keys must have
        // been requested.
        assertNotNull(server.last(GameCenterPaths.POS_GRIDS + "home_popups"));
        assertNotNull(server.last(GameCenterPaths.POS_GRIDS + "gif_pendant"));
        await("pendant", () -> activity.findViewById(R.id.home_pendant).getVisibility() == View.VISIBLE);

        Dialog popup = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof OperatingDialog).findFirst().get();
        ImageView poster = popup.findViewById(R.id.poster);
        // The poster loads asynchronously, so the click waits until a drawable is present.
        await("poster", () -> poster.getDrawable() != null);
        // Cleared so that the next read sees only the intent that the poster tap starts.
        shadowOf(app).clearNextStartedActivities();
        popup.findViewById(R.id.poster).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!popup.isShowing());
        // A tap on the poster dismisses the popup and opens its jump URL, the server's
        // /h5/activity/home_popups.
        assertTrue(opened(shadowOf(app).getNextStartedActivity(), server.baseUrl() + "/h5/activity/home_popups"));
    }
}
