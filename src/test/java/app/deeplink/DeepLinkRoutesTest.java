/*
 * Follows deep links from DeepLinkRoutes.getBaseUri() through resolveIntent. Where a dispatch
 * activity sits between the link and the page, it is run in Robolectric and must finish itself
 * after starting exactly the intent the test inspects. The shared follow helper fixes that order:
 * resolve, check the dispatcher class, run it, check it finished, read what it started. Login
 * state lives in XbaseUserManager for the whole process, so the login case sets it explicitly
 * instead of relying on test order.
 */
package app.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.dallerel.android.center.GameCenterActivity;
import com.dallerel.android.core.account.login.TPLoginActivity2;
import com.dallerel.android.core.games.GamesDispatchActivity;
import com.dallerel.android.main.LanguageEmptyActivity;
import com.dallerel.android.core.games.webview.WebMobileGamePageActivity;
import com.dallerel.android.core.webview.WebPageDispatchActivity;
import com.dallerel.library.webview.WebBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.activity.ActivityRouter;
import app.auth.XbaseUserManager;
import app.config2.WebUrls;

/** The app's deep links: DeepLinkRoutes picks the dispatch screen, which opens the page the path names. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkRoutesTest {

    /**
     * The one Application every resolveIntent call and activity in this class shares.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Resolves the link as the app does, runs the dispatch screen and returns what it starts. */
    private Intent follow(String link, Class<? extends Activity> dispatcher) {
        // resolveIntent returns null for links it does not route, so the non-null check comes
        // first, with the link as its message.
        Intent routed = DeepLinkRoutes.INSTANCE.resolveIntent(app, Uri.parse(link), null);
        assertNotNull(link, routed);
        // Compared by class name because the resolved intent's component only holds names.
        assertEquals(dispatcher.getName(), routed.getComponent().getClassName());
        // setup() runs create, start and resume, so the dispatcher must have done its work and
        // called finish by the time it returns.
        Activity activity = Robolectric.buildActivity(dispatcher, routed).setup().get();
        assertTrue(activity.isFinishing());
        // Gives the first intent the dispatcher started, or null if none, which is why callers
        // check for null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void gameStartLinkOpensTheGamePage() {
        // The whole link, query included, is later expected verbatim as the page's EXTRA_URL, so
        // the dispatcher hands the link on unchanged.
        String link = DeepLinkRoutes.getBaseUri() + "/games/start?g_archive=tpboss.gt1.teenpatti&xl_login=-1";
        Intent page = follow(link, GamesDispatchActivity.class);
        assertNotNull(page);
        // A prefix match, so a page class whose name extends this one, such as
        // WebMobileGamePageActivity2, also passes.
        assertTrue(page.getComponent().getClassName().startsWith(WebMobileGamePageActivity.class.getName()));
        assertEquals(link, page.getStringExtra(WebMobileGamePageActivity.EXTRA_URL));
        // The same path on another host gets no intent at all, not a fallback screen.
        assertNull(DeepLinkRoutes.INSTANCE.resolveIntent(app, Uri.parse("deeplink://other.host/games/start"), null));

        // xl_login=0 with no one logged in (a user an earlier test signed in stays in the process: signed out here as
        // logout leaves it): the login screen first, which opens the game page after.
        XbaseUserManager.INSTANCE.saveLoginType(-1, 0);
        Intent login = follow(DeepLinkRoutes.getBaseUri() + "/games/start?g_archive=tpboss.gt1.teenpatti&xl_login=0",
                GamesDispatchActivity.class);
        assertEquals(TPLoginActivity2.class.getName(), login.getComponent().getClassName());
        // Only the pending intent's presence is checked; it is not fired here.
        assertNotNull(login.getParcelableExtra("PendingIntentOnLogin"));
    }

    @Test
    public void eachSettingsLinkOpensItsPage() {
        // Each row pairs the path segment after /settings/ with the WebUrls address its page must
        // open.
        String[][] routes = {
                {"recharge", WebUrls.getRechargeUrl()}, {"withdraw", WebUrls.getWithdrawUrl()},
                {"balance", WebUrls.getAssetDetailUrl()}, {"feedback", WebUrls.getFeedbackUrl()},
                {"terms", WebUrls.getUserAgreementUrl()}, {"privacy", WebUrls.getPrivacyUrl()}};
        for (String[] route : routes) {
            Intent page = follow(DeepLinkRoutes.getBaseUri() + "/settings/" + route[0] + "?from=test", WebPageDispatchActivity.class);
            assertNotNull(route[0], page);
            String url = page.getStringExtra(WebBrowserActivity.EXTRA_URL);
            // A prefix check plus a contains check: the link's from=test must reach the page URL,
            // while the page URL may carry other parameters as well.
            assertTrue(route[0] + ": " + url, url.startsWith(route[1]) && url.contains("from=test"));
        }
    }

    @Test
    public void mainLinkAndTheLanguageScreenOpenTheLauncherTarget() {
        // No dispatcher runs for this link; the resolved intent already targets whatever
        // ActivityRouter.getTargetActivity() names.
        Intent main = DeepLinkRoutes.INSTANCE.resolveIntent(app, Uri.parse(DeepLinkRoutes.getBaseUri() + "/main/home"), null);
        assertNotNull(main);
        assertEquals(ActivityRouter.getTargetActivity().getName(), main.getComponent().getClassName());
        Intent gameCenter = DeepLinkRoutes.INSTANCE.resolveIntent(app, Uri.parse(DeepLinkRoutes.getBaseUri() + "/gamecenter"), null);
        assertEquals(GameCenterActivity.class.getName(), gameCenter.getComponent().getClassName());

        // Built with no intent, the language screen must finish at once and start the same target
        // as the main link.
        LanguageEmptyActivity language = Robolectric.buildActivity(LanguageEmptyActivity.class).setup().get();
        assertTrue(language.isFinishing());
        assertEquals(ActivityRouter.getTargetActivity().getName(),
                shadowOf(language).getNextStartedActivity().getComponent().getClassName());
    }
}
