/*
 * Checks that each /settings/ deep link, dispatched through SettingsDispatchActivity, opens the
 * right screen, and that those screens behave correctly against the local game server. Each test
 * starts the server and most sign in as a guest through the app's own login manager. They then
 * open a screen with open(), which takes the intent the dispatcher started and builds that
 * activity from it. Later checks read the views, the requests the server recorded, the dialogs
 * shown and the next started intent. The language test sets the app locale back to English in a
 * finally block, so later tests start in English.
 */
package app.settings;

import static app.game.jsbridge.JsPage.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dallerel.android.R;
import com.dallerel.android.center.settings.AboutActivity;
import com.dallerel.android.center.settings.GameSettingsActivity;
import com.dallerel.android.center.settings.MeActivity;
import com.dallerel.android.center.settings.SettingsDispatchActivity;
import com.dallerel.android.center.settings.UserInfoActivity;
import com.dallerel.android.core.account.login.TPLoginActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import app.auth.AuthGate;
import app.config2.WebUrls;
import app.deeplink.DeepLinkRoutes;
import app.dradetro.dialog.CustomAlertDialog;
import app.locale.LocaleUtils;
import app.sdk.GameCoreModule;
import app.settings.fragment.LanguageSettingsFragment;
import app.util.LanguageUtils;
import org.cocos2dx.javascript.AppActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.AccountPaths;
import stubs.server.GameServer;
import stubs.server.ProfilePaths;

/**
 * The side-menu screens as the app opens them (the /settings/ deep links) against the server stand-in: Me, About,
 * game settings, the profile with its nickname page and logout, and the language page.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * The one application Robolectric builds for the test; started activities queue on its shadow,
     * which dispatch and the logout and language tests read from.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server on the fixed port for every test, stopped in tearDown, so each test sees
        // only its own requests and balances.
        server = GameServer.start(GameServer.PORT);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static AuthGate gate() {
        // The auth service the app itself uses; the tests read sign-in state, user id and nickname
        // through it rather than from the screens.
        return GameCoreModule.getInstance().getService();
    }

    /** Signs in through the app's own guest login against the stand-in. */
    private void loginAsGuest() throws InterruptedException {
        // Passing null starts the login, and the await then polls until the gate is enabled and a
        // nickname has arrived, because the login finishes asynchronously.
        gate().getLoginManager().loginAsGuest(null);
        await("guest login", () -> gate().isEnabled() && gate().getConfig().getNickname() != null);
    }

    /** Opens a /settings/ deep link as Android would: SettingsDispatchActivity, then the screen it starts. */
    private Intent dispatch(String path) {
        // The route is joined to the app's deep-link base, so the dispatcher sees the same URI an
        // external link would carry.
        Uri uri = Uri.parse(DeepLinkRoutes.getBaseUri() + path);
        Robolectric.buildActivity(SettingsDispatchActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup();
        // The dispatcher only starts the target screen, so the result is read from the
        // application's started-activity queue; if nothing was started this is null and open would
        // then fail on it.
        return shadowOf(app).getNextStartedActivity();
    }

    private <T extends Activity> T open(Class<T> screen, String path) {
        Intent started = dispatch(path);
        // The route is the assertion message, so a wrong mapping names the path that caused it.
        assertEquals(path, screen.getName(), started.getComponent().getClassName());
        // The screen is built from the dispatcher's own intent, so it gets any data or extras the
        // route added.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static String text(Activity a, int id) {
        // Casts without checking, so the id must belong to a TextView on that screen.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String desc(View row) {
        // Rows in the profile hold their value in a child tv_desc; the nickname test reads the
        // shown name this way.
        return ((TextView) row.findViewById(R.id.tv_desc)).getText().toString();
    }

    @Test
    public void eachSettingsRouteOpensItsScreen() {
        // Each native route is checked by a view that only its screen has, and the class name is
        // also checked inside open.
        assertNotNull(open(MeActivity.class, "/settings/me").findViewById(R.id.me_balance_amount));
        assertNotNull(open(AboutActivity.class, "/settings/about").findViewById(R.id.version_text));
        assertNotNull(open(GameSettingsActivity.class, "/settings/game").findViewById(R.id.sound_switch));
        assertNotNull(open(UserInfoActivity.class, "/settings/myaccount").findViewById(R.id.user_info_nick_name));
        // the H5 paths open their pages, the query passed on
        String[][] pages = {{"/settings/terms", WebUrls.getUserAgreementUrl()}, {"/settings/privacy", WebUrls.getPrivacyUrl()},
                {"/settings/feedback", WebUrls.getFeedbackUrl()}, {"/settings/recharge", WebUrls.getRechargeUrl()},
                {"/settings/withdraw", WebUrls.getWithdrawUrl()}, {"/settings/balance", WebUrls.getAssetDetailUrl()}};
        // The H5 routes are not built into screens; only the started intent is inspected.
        for (String[] page : pages) {
            Intent started = dispatch(page[0] + "?a=1");
            // Data string and extras are joined, so the check passes whether the page URL travels
            // as the intent's data or as an extra. Both the page URL and the passed-on "a=1" must
            // appear.
            String opened = started.getDataString() + " " + started.getExtras();
            assertTrue(page[0] + " opened " + opened, opened.contains(page[1]) && opened.contains("a=1"));
        }
    }

    @Test
    public void meShowsTheSignedInUsersNameIdAndBalance() throws Exception {
        loginAsGuest();
        String uid = String.valueOf(gate().getUserId());
        // The balance is set in hundredths: 12345 must show as "123.45", two decimals after
        // dividing by 100.
        AccountPaths.setBalance(uid, 12345);
        MeActivity me = open(MeActivity.class, "/settings/me");
        assertEquals(gate().getConfig().getNickname(), text(me, R.id.user_info_name));
        assertEquals("ID: " + uid, text(me, R.id.user_info_id));
        // The balance arrives from a later asset-info request, so it is awaited, while name and id
        // are set from the signed-in config at once.
        await("balance", () -> "123.45".equals(text(me, R.id.me_balance_amount)));
        assertNotNull(server.last("/api/user/v3/amt/assetinfo"));
    }

    @Test
    public void nicknameChangeReachesTheServerAndShowsAfterReopen() throws Exception {
        loginAsGuest();
        UserInfoActivity profile = open(UserInfoActivity.class, "/settings/myaccount");
        profile.findViewById(R.id.user_info_nick_name).performClick();
        // Runs the click's posted work so the nickname page's views exist before they are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = profile.findViewById(R.id.nickname_input);
        View submit = profile.findViewById(R.id.submit_button);
        assertEquals(gate().getConfig().getNickname(), input.getText().toString());

        // a blank nickname leaves submit unclickable, in its pressed look
        input.setText("   ");
        // Three spaces count as blank, so the submit button is disabled and stays pressed to show
        // it.
        assertFalse(submit.isClickable());
        assertTrue(submit.isPressed());

        input.setText("Ravi");
        assertTrue(submit.isClickable());
        submit.performClick();
        // The nickname page is gone once its input is no longer in the profile's view tree; only
        // then is the MODIFY request's body checked.
        await("nickname page closed", () -> profile.findViewById(R.id.nickname_input) == null);
        assertTrue(server.last(ProfilePaths.MODIFY).body.contains("Ravi"));

        // A new profile screen shows the changed name, not one kept on the old screen.
        UserInfoActivity reopened = open(UserInfoActivity.class, "/settings/myaccount");
        assertEquals("Ravi", desc(reopened.findViewById(R.id.user_info_nick_name)));
    }

    @Test
    public void soundAndVibrationSwitchesPersistAcrossRestart() {
        GameSettingsActivity settings = open(GameSettingsActivity.class, "/settings/game");
        CheckBox sound = settings.findViewById(R.id.sound_switch).findViewById(R.id.switch_btn);
        // Sound starts on; one click on each row toggles it, so both end up off.
        assertTrue(sound.isChecked());
        settings.findViewById(R.id.sound_switch).performClick();
        settings.findViewById(R.id.vibration_switch).performClick();
        assertFalse(sound.isChecked());
        // The first screen is finished before reopening, so the second screen can only get the
        // values from stored settings.
        settings.finish();

        GameSettingsActivity again = open(GameSettingsActivity.class, "/settings/game");
        assertFalse(((CheckBox) again.findViewById(R.id.sound_switch).findViewById(R.id.switch_btn)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.vibration_switch).findViewById(R.id.switch_btn)).isChecked());
        // One more click turns vibration back on, which shows the stored off state still toggles
        // normally.
        again.findViewById(R.id.vibration_switch).performClick();
        assertTrue(((CheckBox) again.findViewById(R.id.vibration_switch).findViewById(R.id.switch_btn)).isChecked());
    }

    @Test
    public void choosingHindiRelaunchesTheMainScreenInHindi() {
        // No screen hosts the language page: it is put in the game settings' container.
        AppCompatActivity host = open(GameSettingsActivity.class, "/settings/game");
        // commitNow puts the fragment's views in place at once, so entry_hindi can be found on the
        // next line.
        host.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, LanguageSettingsFragment.newInstance()).commitNow();
        try {
            host.findViewById(R.id.entry_hindi).performClick();
            // Choosing a language finishes the hosting screen and relaunches the main screen with
            // from=language in its URI.
            assertTrue(host.isFinishing());
            Intent main = shadowOf(app).getNextStartedActivity();
            assertEquals(AppActivity.class.getName(), main.getComponent().getClassName());
            assertEquals("language", main.getData().getQueryParameter("from"));
            AppActivity relaunched = Robolectric.buildActivity(AppActivity.class, main).setup().get();
            // The relaunched main screen's resources carry the Hindi locale, read from the first
            // configured locale.
            assertEquals("hi", relaunched.getResources().getConfiguration().getLocales().get(0).getLanguage());

            GameSettingsActivity settings = open(GameSettingsActivity.class, "/settings/game");
            // A settings screen opened afterwards shows its title in Hindi too, so the choice
            // reaches later screens, not just the relaunch.
            assertEquals("सेटिंग्स", text(settings, R.id.nav_title));
        } finally {
            // Always puts English back, even after a failed assertion, because the chosen locale
            // would otherwise carry into the next test.
            LanguageUtils.setAppLocale(app, LocaleUtils.LOCALE_EN);
        }
    }

    @Test
    public void logoutFromTheProfileSignsOutAfterConfirming() throws Exception {
        loginAsGuest();
        UserInfoActivity profile = open(UserInfoActivity.class, "/settings/myaccount");
        profile.findViewById(R.id.logout_btn_layout).performClick();
        // The confirm is the app's own dialog class, whose views field gives direct access to its
        // buttons.
        CustomAlertDialog confirm = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        // cancel keeps the user signed in
        confirm.views.negativeButton.performClick();
        // Runs the dismissal's posted work before checking that the dialog closed and the user is
        // still signed in.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertTrue(gate().isEnabled());

        // A second press opens a new confirm; its positive button starts the logout.
        profile.findViewById(R.id.logout_btn_layout).performClick();
        ((CustomAlertDialog) ShadowDialog.getLatestDialog()).views.positiveButton.performClick();
        // The logout is asynchronous: the gate turns off, the logout request reaches the server,
        // the profile finishes and the login screen is started.
        await("logout", () -> !gate().isEnabled());
        assertNotNull(server.last("/api/user/v3/account/logout"));
        assertTrue(profile.isFinishing());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(TPLoginActivity2.class.getName(), login.getComponent().getClassName());
        // signing in again goes on to the main screen
        PendingIntent next = login.getParcelableExtra("PendingIntentOnLogin");
        assertEquals(AppActivity.class.getName(), shadowOf(next).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheAppVersionAndOnADoubleTapTheDiagnosticsToCopy() throws Exception {
        loginAsGuest();
        AboutActivity about = open(AboutActivity.class, "/settings/about");
        // The version text is the app name, " V" and the package's versionName, read from the
        // package manager as the screen would.
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals(app.getString(R.string.app_name) + " V" + version, text(about, R.id.version_text));

        View logo = about.findViewById(R.id.app_logo);
        // Two taps 100 ms apart, each a down and an up 50 ms later at the same point: downs at t
        // and t+100, ups at t+50 and t+150.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            logo.dispatchTouchEvent(MotionEvent.obtain(t + i * 100, t + i * 100, MotionEvent.ACTION_DOWN, 10, 10, 0));
            logo.dispatchTouchEvent(MotionEvent.obtain(t + i * 100, t + i * 100 + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(info).getMessage().toString();
        // The diagnostics message must include the signed-in uid and the guest account type.
        assertTrue(message, message.contains("USER-uid: " + gate().getUserId()) && message.contains("USER-type: guest"));
        // The negative button copies the shown message; the clipboard must then hold exactly that
        // text.
        info.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(message, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
