/*
 * Signs in with Facebook through XbaseAuth against a local GameServer shared by the class, then
 * checks how stored credentials refresh or are dropped. signIn runs the FacebookActivity the
 * sign-in started and feeds its result back through onActivityResult. It then polls the listener's
 * answer while idling the main looper. The refresh part rewrites the credentials entry in
 * SharedPreferences and calls init again before each token read. It then checks the request the
 * server saw last on each path.
 */
package one.library.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.facebook.FacebookActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;

import one.library.auth.xbase.XbaseAuth;
import one.library.auth.xbase.XbaseAuthException;
import one.library.auth.xbase.XbaseAuthListener;
import one.library.auth.xbase.model.XbaseCredentials;
import stubs.server.GameServer;

/**
 * Facebook sign-in through OneAuth and XbaseAuth (provider token, sign-in with provider) against the server
 * stand-in, then the token refresh rules of Oauth2Client.
 */
@RunWith(RobolectricTestRunner.class)
public class XbaseSignInTest {
    /**
     * Static so the class-level hooks can start and stop one server used by every test here.
     */
    private static GameServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0, where the other tests use GameServer.PORT; requests go to whatever
        // server.baseUrl() gives.
        server = GameServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the Facebook sign-in the way a host activity does and waits for the listener's answer. */
    private static Object signIn(Activity host) throws Exception {
        // Holds the listener's answer: the credentials, the exception, or "cancel". The wait loop
        // below stops once it is set.
        AtomicReference<Object> answer = new AtomicReference<>();
        XbaseAuth.getInstance().signInWithCredential(host, FacebookAuthProvider.getCredential("fb-app"),
                new XbaseAuthListener() {
                    public void onStart() {
                    }

                    public void onSuccess(XbaseCredentials credentials) {
                        answer.set(credentials);
                    }

                    public void onError(XbaseAuthException exception) {
                        answer.set(exception);
                    }

                    public void onCancel() {
                        answer.set("cancel");
                    }
                });
        // Sign-in must have started FacebookActivity for a result on the host; its intent and
        // request code are taken here.
        ShadowActivity.IntentForResult login = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        // Runs that activity through setup with the same intent so it sets a result, which its
        // shadow then gives.
        ShadowActivity dialog = shadowOf(Robolectric.buildActivity(FacebookActivity.class, login.intent).setup().get());
        XbaseAuth.getInstance().onActivityResult(login.requestCode, dialog.getResultCode(), dialog.getResultIntent());
        // Waits at most 800 rounds of 25 ms, about 20 s, idling the main looper so posted listener
        // calls run. If nothing came, null is returned and the instanceof check fails with that
        // message.
        for (int i = 0; i < 800 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return answer.get();
    }

    @Test
    public void facebookSignInGivesCredentialsThatRefresh() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // "client-1" shows up again as the client_id of the provider-token request and in the
        // storage key credentials_client-1.
        XbaseAuth.getInstance().init(host, "test", "device-1", server.baseUrl(), "client-1", "secret", false);

        Object answer = signIn(host);
        assertTrue("sign-in answered " + answer, answer instanceof XbaseCredentials);
        XbaseCredentials credentials = (XbaseCredentials) answer;
        assertEquals("Bearer", credentials.getTokenType());
        assertTrue(credentials.getUserId().startsWith("xb"));
        assertEquals("client-1", server.last("/v1/auth/provider/token").json().get("client_id").getAsString());
        assertEquals(credentials.getAccessToken(), XbaseAuth.getInstance().getLocalAccessToken());

        // Expired credentials are refreshed with the refresh token before the access token is handed out.
        String stored = host.getSharedPreferences("SP_XBASE_STORAGE", Context.MODE_PRIVATE)
                .getString("credentials_client-1", "");
        // An expiry of 1 lies at the very start of the epoch whether read as seconds or
        // milliseconds, so the stored credentials count as expired.
        JSONObject expired = new JSONObject(stored).put("expires_at", 1L);
        // commit() writes synchronously, so the entry is in place before init runs again.
        host.getSharedPreferences("SP_XBASE_STORAGE", Context.MODE_PRIVATE).edit()
                .putString("credentials_client-1", expired.toString()).commit();
        XbaseAuth.getInstance().init(host, "test", "device-1", server.baseUrl(), "client-1", "secret", false);
        String refreshed = XbaseAuth.getInstance().getLocalAccessTokenWithRefresh();
        assertNotEquals(credentials.getAccessToken(), refreshed);
        assertEquals(credentials.getRefreshToken(),
                server.last("/v1/auth/token").json().get("refresh_token").getAsString());

        // A refresh token the server no longer knows (invalid_grant) drops the credentials.
        host.getSharedPreferences("SP_XBASE_STORAGE", Context.MODE_PRIVATE).edit()
                .putString("credentials_client-1", expired.toString()).commit();
        // The entry written just above is the same expired JSON built before the first refresh, so
        // it holds the refresh token already spent then.
        XbaseAuth.getInstance().init(host, "test", "device-1", server.baseUrl(), "client-1", "secret", false);
        assertEquals("", XbaseAuth.getInstance().getLocalAccessTokenWithRefresh());
        assertEquals("", host.getSharedPreferences("SP_XBASE_STORAGE", Context.MODE_PRIVATE)
                .getString("credentials_client-1", ""));
    }
}
