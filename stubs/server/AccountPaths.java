package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The game backend's account paths and the Xbase auth paths (stand-in, see GameServer): guest, Xbase (x_token) and
 * web-token login, logout and user info for the user that the app token carries, the account settings
 * (getthirdappid), the invite summary and asset info; and Xbase's provider token, sign-in with provider and token
 * refresh. Users, tokens and balances are kept in memory.
 */
public final class AccountPaths {
    /** Devices the server refuses to sign in (a test's own call adds one). */
    public static final Set<String> BANNED_DEVICES = ConcurrentHashMap.newKeySet();
    /** The Facebook app id the account settings hand out. */
    public static final String FACEBOOK_APP_ID = "1000000000000";
    /** How long the Xbase access tokens it issues live, seconds (a test may shorten it). */
    public static volatile long xbaseExpiresIn = 3600;

    static final Map<String, JsonObject> USERS = new ConcurrentHashMap<>();
    static final Map<String, String> USER_BY_KEY = new ConcurrentHashMap<>();
    static final Map<String, JsonObject> PROVIDER_TOKENS = new ConcurrentHashMap<>();
    static final Map<String, String> XBASE_ACCESS = new ConcurrentHashMap<>();
    static final Map<String, String> XBASE_REFRESH = new ConcurrentHashMap<>();
    static final AtomicLong NEXT_ID = new AtomicLong(100000);

    private AccountPaths() {
    }

    static void register() {
        Map<String, GameServer.Handler> p = GameServer.PATHS;
        p.put("/api/user/v3/account/guestlogin", (s, c) -> login(s, c, "guest:" + device(c), "Guest"));
        p.put("/api/user/v3/account/login", AccountPaths::xbaseLogin);
        p.put("/api/user/v3/account/weblogin", AccountPaths::webLogin);
        p.put("/api/user/v3/account/logout", AccountPaths::logout);
        p.put("/api/user/v3/account/getuserinfo", (s, c) -> withUser(s, c, u -> userInfo(u)));
        p.put("/api/user/v3/amt/assetinfo", (s, c) -> withUser(s, c, u -> {
            JsonObject d = new JsonObject();
            d.addProperty("balance", u.get("balance").getAsLong());
            // the balance as the app's Me screen reads it: items[0].amount, in hundredths
            JsonObject cash = new JsonObject();
            cash.addProperty("amount", u.get("balance").getAsLong());
            JsonArray items = new JsonArray();
            items.add(cash);
            d.add("items", items);
            return d;
        }));
        p.put("/api/invite/v1/invite/summary", (s, c) -> withUser(s, c, u -> {
            JsonObject d = new JsonObject();
            d.addProperty("sn", u.get("sn").getAsString());
            return d;
        }));
        p.put("/api/user/v1/account/getthirdappid", (s, c) -> {
            JsonObject appId = new JsonObject();
            appId.addProperty("facebook_app_id", FACEBOOK_APP_ID);
            JsonObject reward = new JsonObject();
            reward.addProperty("reward_tips", "Get 500 coins");
            JsonObject d = new JsonObject();
            d.add("app_id", appId);
            d.add("reward_info", reward);
            return GameServer.result(0, "ok", d);
        });
        p.put("/v1/auth/provider/token", AccountPaths::providerToken);
        p.put("/v1/auth/signin/with/provider", AccountPaths::signInWithProvider);
        p.put("/v1/auth/token", AccountPaths::refreshToken);
    }

    /** Sets a user's balance, in hundredths (a test's own call). */
    public static void setBalance(String userId, long hundredths) {
        USERS.get(userId).addProperty("balance", hundredths);
    }

    interface UserAnswer {
        JsonObject data(JsonObject user);
    }

    static String device(GameServer.Call c) {
        String d = c.json().has("device_id") ? c.json().get("device_id").getAsString() : c.header("device-id");
        return d == null ? "" : d;
    }

    static JsonObject userInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        info.addProperty("user_id", user.get("user_id").getAsString());
        info.addProperty("nickname", user.get("nickname").getAsString());
        JsonObject d = new JsonObject();
        d.add("userinfo", info);
        return d;
    }

    /** The user the call's app token carries, or "not logged in". */
    static JsonObject withUser(GameServer s, GameServer.Call c, UserAnswer answer) {
        GameServer.Token t = s.tokenOf(c);
        JsonObject user = t == null ? null : USERS.get(t.user);
        return user == null ? GameServer.result(40100, "not logged in", null) : GameServer.result(0, "ok", answer.data(user));
    }

    /** Finds or makes the user of an account key, then issues an app token that carries the user. */
    static JsonObject login(GameServer s, GameServer.Call c, String key, String namePrefix) {
        if (BANNED_DEVICES.contains(device(c))) return GameServer.result(40003, "This account has been banned", null);
        String id = USER_BY_KEY.computeIfAbsent(key, k -> {
            String uid = String.valueOf(NEXT_ID.incrementAndGet());
            JsonObject u = new JsonObject();
            u.addProperty("user_id", uid);
            u.addProperty("nickname", namePrefix + uid);
            u.addProperty("balance", 0L);
            u.addProperty("sn", "INV" + uid);
            USERS.put(uid, u);
            return uid;
        });
        GameServer.Token old = s.tokenOf(c);
        GameServer.Token t = new GameServer.Token();
        t.auth = UUID.randomUUID().toString().replace("-", "");
        t.signatureKey = UUID.randomUUID().toString().replace("-", "");
        t.createAt = GameServer.now();
        t.expireAt = t.createAt + s.tokenLifetime;
        t.device = old != null ? old.device : device(c);
        t.user = id;
        if (old != null) s.tokens.remove(old.auth);
        s.tokens.put(t.auth, t);
        JsonObject d = userInfo(USERS.get(id));
        d.addProperty("auth", t.auth);
        d.addProperty("signature_key", t.signatureKey);
        d.addProperty("create_at", t.createAt);
        d.addProperty("expire_at", t.expireAt);
        d.addProperty("device", t.device);
        d.addProperty("user", t.user);
        d.addProperty("reward_amount", 0);
        return GameServer.result(0, "ok", d);
    }

    /** Signs in the Xbase user whose access token the x_token ("Bearer <token>") carries. */
    static JsonObject xbaseLogin(GameServer s, GameServer.Call c) {
        String xToken = c.json().has("x_token") ? c.json().get("x_token").getAsString() : "";
        String access = xToken.startsWith("Bearer ") ? xToken.substring(7) : "";
        String xbaseUser = XBASE_ACCESS.get(access);
        if (xbaseUser == null) return GameServer.result(40101, "x_token is not valid", null);
        return login(s, c, "xbase:" + xbaseUser, "Player");
    }

    /** Signs in the user of a web login token (the same token is the same user). */
    static JsonObject webLogin(GameServer s, GameServer.Call c) {
        String webToken = c.json().has("web_token") ? c.json().get("web_token").getAsString() : "";
        if (webToken.isEmpty()) return GameServer.result(40102, "web_token is empty", null);
        String type = c.json().has("login_type") ? c.json().get("login_type").getAsString() : "google";
        return login(s, c, type + ":" + webToken, "Player");
    }

    /** The app token goes back to carrying no user. */
    static JsonObject logout(GameServer s, GameServer.Call c) {
        GameServer.Token t = s.tokenOf(c);
        if (t == null) return GameServer.result(40100, "not logged in", null);
        t.user = "0";
        return GameServer.result(0, "ok", null);
    }

    static JsonObject oauthError(GameServer.Call c, String error, String description) {
        c.status = 400;
        JsonObject e = new JsonObject();
        e.addProperty("error", error);
        e.addProperty("error_description", description);
        return e;
    }

    /** Xbase: takes the provider's sign-in result and answers a provider token for it. */
    static JsonObject providerToken(GameServer s, GameServer.Call c) {
        JsonObject in = c.json();
        String provider = in.has("provider_id") && !in.get("provider_id").isJsonNull() ? in.get("provider_id").getAsString() : "";
        JsonObject params = in.has("provider_params") ? in.getAsJsonObject("provider_params") : new JsonObject();
        String providerUser = params.has("Id") ? params.get("Id").getAsString() : "";
        if (provider.isEmpty() || providerUser.isEmpty()) {
            return oauthError(c, "invalid_argument", "provider and provider user are required");
        }
        String token = UUID.randomUUID().toString();
        JsonObject profile = new JsonObject();
        profile.addProperty("sub", provider + ":" + providerUser);
        profile.addProperty("name", params.has("DisplayName") ? params.get("DisplayName").getAsString() : "");
        PROVIDER_TOKENS.put(token, profile);
        JsonObject out = new JsonObject();
        out.addProperty("provider_token", token);
        out.addProperty("expires_in", 600);
        out.add("provider_profile", profile);
        return out;
    }

    /** Xbase: a provider token (once) for the Xbase user's credentials. */
    static JsonObject signInWithProvider(GameServer s, GameServer.Call c) {
        JsonObject in = c.json();
        String token = in.has("provider_token") ? in.get("provider_token").getAsString() : "";
        JsonObject profile = PROVIDER_TOKENS.remove(token);
        if (profile == null) return oauthError(c, "invalid_grant", "provider token is not valid");
        String xbaseUser = USER_BY_KEY.computeIfAbsent("xbase-id:" + profile.get("sub").getAsString(),
                k -> "xb" + NEXT_ID.incrementAndGet());
        return credentials(xbaseUser);
    }

    /** Xbase: a refresh token for new credentials of its user. */
    static JsonObject refreshToken(GameServer s, GameServer.Call c) {
        JsonObject in = c.json();
        String refresh = in.has("refresh_token") ? in.get("refresh_token").getAsString() : "";
        String xbaseUser = XBASE_REFRESH.remove(refresh);
        if (xbaseUser == null) return oauthError(c, "invalid_grant", "refresh token is not valid");
        return credentials(xbaseUser);
    }

    static JsonObject credentials(String xbaseUser) {
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        XBASE_ACCESS.put(access, xbaseUser);
        XBASE_REFRESH.put(refresh, xbaseUser);
        JsonObject out = new JsonObject();
        out.addProperty("token_type", "Bearer");
        out.addProperty("access_token", access);
        out.addProperty("refresh_token", refresh);
        out.addProperty("expires_in", xbaseExpiresIn);
        out.addProperty("user_id", xbaseUser);
        return out;
    }
}
