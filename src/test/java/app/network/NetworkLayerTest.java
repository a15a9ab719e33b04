/*
 * Drives the app's request stack against a local GameServer that each test starts. setUp asks for
 * the app token again through NetworkApi.setOptions and waits until the token manager and the
 * server both hold it. Each test then sends requests through RequestHelper, XLAuthClientManager,
 * NetworkApi or FeedbackUploader. Callbacks push successes and errors into the shared answers
 * list, and answer() polls that list while draining the main looper so that callbacks posted to
 * the main thread get delivered. Assertions read the server's recorded calls and token table and
 * compare headers, sign and body with the client's current token.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dallerel.android.xlbasic.XLAuthClientManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.api.ApiPath;
import app.api.resolve.DefaultTokenManager;
import app.api.resolve.GameChristisCreateAuth;
import app.api.resolve.TokenManager;
import app.config3.NetworkApi;
import app.net.request.JsonRequest;
import app.network.response.FileResponse;
import app.network2.RequestHelper;
import app.network2.RequestHelper.ApiError2;
import app.sign.CryptoUtils;
import authclient.ResponseCallback;
import network.auth.core.AuthInfo;
import stubs.server.FeedbackFiles;
import stubs.server.GameServer;

/**
 * The request layer as the app's start (AppApplication → GameInitializer → NetworkApi) leaves it, against the server
 * stand-in: the app token, signed requests through RequestHelper and XLAuthClientManager, their errors, the token's
 * refresh, and the OkHttp path (AppNetwork).
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    /**
     * Path of the endpoint most tests call; server.last looks calls up by this exact path.
     */
    private static final String HEARTBEAT = "/api/heartbeat/v1/report";
    private GameServer server;
    /**
     * Filled by callbacks in arrival order with either a response (JSONObject, FileInfo) or an
     * error; JUnit makes a new instance per test, so it starts empty each time.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A fresh server per test on the fixed port; tearDown stops it, so settings such as
        // failWith or tokenLifetime do not carry into the next test.
        server = GameServer.start(GameServer.PORT);
        // The start asked for the app token once per process (GameInitializer), maybe before this server was up:
        // ask again the way it does, and wait for the token.
        NetworkApi.setOptions(false, false);
        // The second check makes sure the current token was issued by this test's server and not
        // kept from an earlier one.
        await("the app token", () -> tokens().hasValidToken() && server.tokens.containsKey(token()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static TokenManager tokens() {
        // The queue's dispatcher is the token manager the app's start installed; the cast fails if
        // any other dispatcher is set.
        return (TokenManager) NetworkApi.getQueue().getDispatcher();
    }

    private static String token() {
        return tokens().getCurrentTokenString();
    }

    static void await(String what, BooleanSupplier done) throws InterruptedException {
        // Twenty seconds of wall time in total, checked before each poll.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // The main looper's clock goes with the real one, so delayed tasks (a request's retry) run.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // The real sleep lets pool threads and the server thread make progress between looper
            // drains.
            Thread.sleep(20);
        }
    }

    private Object answer() throws InterruptedException {
        await("the answer", () -> !answers.isEmpty());
        // Only the first entry is returned, so a test expecting a second answer must clear the
        // list first, as the error test does.
        return answers.get(0);
    }

    /**
     * Routes both outcomes of XLAuthClientManager's callback into answers, so answer() sees
     * either.
     */
    private final ResponseCallback clientCallback = new ResponseCallback() {
        @Override
        public void onSuccess(JSONObject response) {
            answers.add(response);
        }

        @Override
        public void onError(VolleyError error) {
            answers.add(error);
        }
    };

    /** The call carried the app's headers and the app token, and its sign matched the token's key. */
    private void assertSignedWithAppHeaders(GameServer.Call call) {
        // server.last gives null when no call to that path reached the server.
        assertNotNull(call);
        // The token is read again here, so this holds only if no refresh happened between sending
        // and checking.
        assertEquals(token(), call.header("x-auth-token"));
        // signValid is the server's verdict on the sign, computed with the key it issued for this
        // token.
        assertEquals(Boolean.TRUE, call.signValid);
        assertEquals("1", call.header("product-id"));
        assertEquals("1", call.header("version-code"));
        assertEquals("android", call.header("app-type"));
        assertNotNull(call.header("device-id"));
    }

    @Test
    public void theAppTokenIsAuthorizedAndStored() throws Exception {
        GameServer.Call create = server.last("/api/game_christis/app/create");
        assertNotNull(create);
        // The client must sign with the key the server issued for this token, or every signed call
        // fails verification.
        assertEquals(server.tokens.get(token()).signatureKey, tokens().getAuthInfo().getSignatureKey());
        assertEquals(token(), XLAuthClientManager.getInstance().getAuthToken());
        File saved = tokens().getAuthFile();
        // The file is written asynchronously, so the test waits for it instead of reading once.
        await("the saved token", () -> saved.exists() && read(saved).contains(token()));
    }

    private static String read(File file) {
        try {
            // Any read failure, such as a missing or half-written file, yields an empty string,
            // which callers treat as not saved yet.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void aRequestThroughRequestHelperIsSignedAndAnswered() throws Exception {
        JsonRequest request = new JsonRequest(Request.Method.POST, new ApiPath(HEARTBEAT),
                new JSONObject().put("event", "ping").toString(), answers::add, answers::add);
        new RequestHelper().addRequest(request);
        JSONObject answer = (JSONObject) answer();
        // The reply's data.next_delay must reach the listener unchanged.
        assertEquals(300, answer.getJSONObject("data").getInt("next_delay"));
        GameServer.Call call = server.last(HEARTBEAT);
        assertSignedWithAppHeaders(call);
        // The body goes out exactly as given, neither re-serialized nor wrapped.
        assertEquals("{\"event\":\"ping\"}", call.body);
    }

    @Test
    public void aRequestThroughXLAuthClientManagerIsSignedAndAnswered() throws Exception {
        // The query holds an escaped space; the server's decoded query must show a plain space, so
        // signing must keep the escaping intact.
        XLAuthClientManager.getInstance().request(HEARTBEAT + "?name=a%20b&id=7", "GET", null, null, clientCallback);
        JSONObject answer = (JSONObject) answer();
        assertEquals(0, answer.getInt("ret"));
        GameServer.Call call = server.last(HEARTBEAT);
        assertSignedWithAppHeaders(call);
        assertEquals("a b", call.query.get("name"));
    }

    @Test
    public void anUnreachableHostAndAServerErrorReachTheErrorCallbacks() throws Exception {
        // Nothing listens on port 1 of loopback, so the connection is refused and the error maps
        // to the no-network code.
        XLAuthClientManager.getInstance().request("http://127.0.0.1:1/nothing", "GET", null, null, clientCallback);
        assertEquals(ApiError2.NO_NETWORK_CODE, ApiError2.fromVolleyError((VolleyError) answer()).errorCode);

        answers.clear();
        // From here the server answers every call with HTTP 500, which fromVolleyError must
        // surface as the error code.
        server.failWith = 500;
        new RequestHelper().addRequest(new JsonRequest(new ApiPath(HEARTBEAT), answers::add, answers::add));
        assertEquals(500, ApiError2.fromVolleyError((VolleyError) answer()).errorCode);
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestRetried() throws Exception {
        String before = token();
        // A negative lifetime makes the server issue tokens that are already 60 s past expiry, so
        // the next token the client gets is stale.
        server.tokenLifetime = -60;
        NetworkApi.setOptions(true, false);
        // Waits for a token that differs from the old one and is known to the server, that is, the
        // expired one.
        await("an expired token", () -> !before.equals(token()) && server.tokens.containsKey(token()));
        String old = token();
        // Tokens issued from now on last an hour, so the refresh below gets a usable one.
        server.tokenLifetime = 3600;

        JsonRequest request = new JsonRequest(new ApiPath(HEARTBEAT), answers::add, answers::add);
        // One retry lets the request go out again once the refresh has replaced the expired token.
        request.setRetryCount(1);
        NetworkApi.addRequest(request);
        JSONObject answer = (JSONObject) answer();
        assertEquals(0, answer.getInt("ret"));
        GameServer.Call refresh = server.last("/api/game_christis/app/refresh");
        assertNotNull(refresh);
        // The refresh call is authenticated with the expired token, and the retried heartbeat then
        // carries the new one.
        assertEquals(old, refresh.header("x-auth-token"));
        assertNotEquals(old, token());
        assertEquals(token(), server.last(HEARTBEAT).header("x-auth-token"));
    }

    @Test
    public void aSavedTokenIsTakenAtStartOnlyOnItsDayAndBeforeItExpires() throws Exception {
        // The app's own manager saves its token into the same file on a pool thread: let that save land first.
        File saved = tokens().getAuthFile();
        // Also waiting for requesting to drop keeps a late save by the app's manager from
        // overwriting the file the helper writes next.
        await("the app's own save", () -> !tokens().requesting.get() && read(saved).contains(token()));
        // AuthInfo times are in seconds.
        long now = System.currentTimeMillis() / 1000;
        assertEquals("saved", savedTokenTaken(now, now + 3600));
        // Created two days ago, so it is rejected even though expiry is an hour away.
        assertNull(savedTokenTaken(now - 2 * 86400, now + 3600));
        // Created now but expired a second ago, so it is rejected.
        assertNull(savedTokenTaken(now, now - 1));
    }

    /** A new token manager of the app's config reads the token file the way the start does. */
    private static String savedTokenTaken(long createAt, long expireAt) throws Exception {
        // Built on the app's config so that it reads and writes the same token file as the app's
        // manager.
        TokenManager manager = new DefaultTokenManager(tokens().config, new GameChristisCreateAuth(), NetworkApi.getQueue());
        AuthInfo info = new AuthInfo();
        info.setToken("saved");
        info.setSignatureKey("key");
        info.setCreateAt(createAt);
        info.setExpireAt(expireAt);
        manager.saveAuthInfo(info);
        manager.loadSavedToken();
        // Loading runs asynchronously, and readingLocal stays set until the file has been read.
        await("the saved token read", () -> !manager.readingLocal.get());
        // null when the saved token was rejected.
        return manager.getCurrentTokenString();
    }

    @Test
    public void theSignIsTheMd5OfTheSortedPairsAndTheKey() throws Exception {
        CryptoUtils signer = new CryptoUtils("key");
        // The query pairs are out of order and hold a space; nonce and ts are appended after the
        // existing query, and sign comes last.
        String get = signer.signRequest("http://h/p?b=2&a=x y", "GET", null);
        // nonce and ts change on every call, so they are read back from the signed URL to rebuild
        // the expected sign.
        String nonce = get.replaceAll(".*nonce=(\\d+).*", "$1");
        String ts = get.replaceAll(".*ts=(\\d+).*", "$1");
        assertTrue(get.startsWith("http://h/p?b=2&a=x y&nonce="));
        // The sign input sorts the pairs by name (a before b) and form-encodes the space as +. It
        // joins each name=value with no separator, then appends nonce, ts and finally the key.
        assertTrue(get.endsWith("&sign=" + md5("a=x+yb=2nonce=" + nonce + "ts=" + ts + "key")));

        String post = signer.signRequest("http://h/p", "POST", "{\"a\":1}");
        nonce = post.replaceAll(".*nonce=(\\d+).*", "$1");
        ts = post.replaceAll(".*ts=(\\d+).*", "$1");
        // With no query, the raw POST body enters as a body= pair and sorts ahead of nonce and ts.
        assertTrue(post.endsWith("&sign=" + md5("body={\"a\":1}nonce=" + nonce + "ts=" + ts + "key")));
    }

    private static String md5(String text) throws Exception {
        byte[] raw = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // %032x pads to 32 lowercase hex digits, because BigInteger drops leading zero bytes.
        return String.format("%032x", new BigInteger(1, raw));
    }

    @Test
    public void aFileUploadGoesThroughAppNetwork() throws Exception {
        // Written into the application's cache dir, which Robolectric provides for each test.
        File log = new File(RuntimeEnvironment.getApplication().getCacheDir(), "feedback.log");
        Files.write(log.toPath(), "log line".getBytes(StandardCharsets.UTF_8));
        // Success and error both land in answers, so an error shows up as a ClassCastException on
        // the cast below.
        FeedbackUploader.INSTANCE.uploadFeedbackFile(log, "log", "abc").subscribe(answers::add, answers::add);
        FileResponse.FileInfo info = (FileResponse.FileInfo) answer();
        assertNotNull(info.getFileId());
        // FeedbackFiles.FILES holds what the server received, keyed by the file id it returned.
        FeedbackFiles.Upload upload = FeedbackFiles.FILES.get(info.getFileId());
        assertEquals("log line", new String(upload.file, StandardCharsets.UTF_8));
        // The hash argument is sent as the filehash form field exactly as given.
        assertEquals("abc", upload.fields.get("filehash"));
    }
}
