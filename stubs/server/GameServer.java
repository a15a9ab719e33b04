package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game's backend (not available here): a plain HTTP server on loopback that answers the paths the
 * app calls with JSON computed from the request, and keeps every call it received so a test can read it back.
 * Each issue adds its own paths to {@link #PATHS}. Run alone: java -cp gson.jar stubs/server/GameServer.java [port]
 * Tests start it in-process with {@link #start(int)}. The port is the one in the app's settings
 * (src/main/assets/app_custom_info.json).
 */
public class GameServer {

    public static final int PORT = 18080;

    /** One answer for one path: return the JSON to send, or null for 404. */
    public interface Handler {
        JsonObject handle(GameServer server, Call call) throws Exception;
    }

    /** What the server received. Header names are lower case. */
    public static class Call {
        public String method, path, body;
        /** The body as sent (a multipart upload is binary). */
        public byte[] raw;
        public final Map<String, String> query = new TreeMap<>();
        public final Map<String, String> headers = new TreeMap<>();
        /** null: no key known to check the sign with; else whether nonce/ts/sign matched. */
        public Boolean signValid;
        public int status = 200;

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public JsonObject json() {
            return body == null || body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }
    }

    /** An app token the server issued. Times in seconds. */
    public static class Token {
        public String auth, signatureKey, device, user = "0";
        public long createAt, expireAt;
        /** Revoked, as when the account signs in on another device: calls that carry it are refused with 50307. */
        public volatile boolean revoked;
    }

    /** Paths the server answers; later issues add theirs. */
    public static final Map<String, Handler> PATHS = new ConcurrentHashMap<>();

    public final List<Call> received = new CopyOnWriteArrayList<>();
    public final Map<String, Token> tokens = new ConcurrentHashMap<>();
    /** Lifetime of the tokens it issues, seconds. */
    public long tokenLifetime = 24 * 3600;
    /** When set, every path answers this HTTP status (a server error). */
    public volatile int failWith = 0;
    /** Files served as they are, by path (the APK the upgrade path names). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The version the upgrade path offers; a test may change it. */
    public final Upgrade upgrade = new Upgrade();
    private HttpServer http;

    static {
        PATHS.put("/resolve", GameServer::resolve);
        PATHS.put("/api/share/v2/vb_share/info/add", GameServer::shareInfo);
        PATHS.put("/api/game_christis/app/create", (s, c) -> s.authorize(c, "x-auth-token", false));
        PATHS.put("/api/game_christis/app/refresh", (s, c) -> s.authorize(c, "x-auth-token", true));
        PATHS.put("/christis/app/authorize", (s, c) -> s.authorize(c, "x-xl-auth", false));
        PATHS.put("/christis/app/refresh", (s, c) -> s.authorize(c, "x-xl-auth", true));
        PATHS.put(FeedbackFiles.UPLOAD, FeedbackFiles::upload);
        AccountPaths.register();
        GameCenterPaths.register();
        ProfilePaths.register();
        PATHS.put("/api/event_report/v1/vidhunter/event/report", GameServer::eventReport);
        PATHS.put("/api/event_report/v1/app_store/event/pass_back", GameServer::eventReport);
        PATHS.put("/api/heartbeat/v1/report", (s, c) -> {
            JsonObject o = new JsonObject();
            o.addProperty("ret", 0);
            o.add("data", new JsonObject());
            o.getAsJsonObject("data").addProperty("next_delay", 300);
            return o;
        });
        PATHS.put("/web-server/api/user/v1/showcash/gpconfig", GameServer::gpConfig);
        PATHS.put("/upgrade/get", GameServer::upgrade);
        PATHS.put("/upgrade_archive", GameServer::upgradeArchive);
    }

    /** Starts on the port, waiting up to 60 s while another run holds it. */
    public static GameServer start(int port) throws IOException, InterruptedException {
        GameServer server = new GameServer();
        for (int i = 0; ; i++) {
            try {
                server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
                break;
            } catch (BindException e) {
                if (i > 300) throw e;
                Thread.sleep(200);
            }
        }
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The last call received on a path, or null. */
    public Call last(String path) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).path.equals(path)) return received.get(i);
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        Call call = new Call();
        call.method = ex.getRequestMethod();
        call.path = ex.getRequestURI().getPath();
        call.raw = ex.getRequestBody().readAllBytes();
        call.body = new String(call.raw, StandardCharsets.UTF_8);
        if (call.path.startsWith("/files/") && !call.path.contains("..")
                && Files.isRegularFile(Paths.get("stubs/server" + call.path))) {
            // The media host: files under stubs/server/files (the share image a page names), as they are.
            byte[] file = Files.readAllBytes(Paths.get("stubs/server" + call.path));
            received.add(call);
            ex.sendResponseHeaders(200, file.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(file);
            }
            return;
        }
        String rawQuery = ex.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) call.query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        ex.getRequestHeaders().forEach((k, v) -> call.headers.put(k.toLowerCase(), v.get(0)));
        received.add(call);
        byte[] file = files.get(call.path);
        if (file != null && failWith == 0) {
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            ex.sendResponseHeaders(200, file.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(file);
            }
            return;
        }
        JsonObject answer = null;
        try {
            Token token = tokenOf(call);
            call.signValid = checkSign(call, token);
            Handler handler = PATHS.get(call.path);
            if (failWith != 0) {
                call.status = failWith;
            } else if (token != null && token.expireAt < now() && !call.path.endsWith("/refresh")) {
                answer = result(50315, "token expired", null);
            } else if (token != null && token.revoked) {
                answer = result(50307, "signed in on another device", null);
            } else if (handler == null || (answer = handler.handle(this, call)) == null) {
                call.status = 404;
            }
        } catch (Exception e) {
            call.status = 500;
        }
        byte[] out = (answer == null ? "{\"code\":" + call.status + "}" : answer.toString())
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(call.status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The token a call carries in its auth header, if the server issued it. */
    public Token tokenOf(Call call) {
        String auth = call.header("x-auth-token");
        if (auth == null || auth.isEmpty()) auth = call.header("x-xl-auth");
        return auth == null ? null : tokens.get(auth);
    }

    /**
     * A share report (share/task/NetworkClient): answers the link and the text to share, made from the invite code
     * the report carries, in the share API's own shape (ret, msg, data).
     */
    static JsonObject shareInfo(GameServer s, Call call) {
        JsonObject report = call.json();
        JsonObject extra = report.has("extra_data") ? report.getAsJsonObject("extra_data") : new JsonObject();
        String code = extra.has("invite_code") ? extra.get("invite_code").getAsString() : "";
        JsonObject data = new JsonObject();
        data.addProperty("share_link", s.baseUrl() + "/invite" + (code.isEmpty() ? "" : "?code=" + code));
        data.addProperty("share_text", code.isEmpty() ? "Come and play with me" : "Come and play with me, invite code " + code);
        data.addProperty("share_style", 0);
        data.addProperty("is_with_apk", "app".equals(report.has("share_content_type")
                ? report.get("share_content_type").getAsString() : ""));
        JsonObject o = new JsonObject();
        o.addProperty("ret", 0);
        o.addProperty("msg", "ok");
        o.add("data", data);
        return o;
    }

    /** The resolve document: the hosts of each environment, here this server's own address. */
    static JsonObject resolve(GameServer s, Call call) {
        JsonArray hosts = new JsonArray();
        hosts.add(s.baseUrl());
        JsonObject env = new JsonObject();
        env.add("api", hosts);
        env.add("event_report", hosts);
        JsonObject doc = new JsonObject();
        String wanted = call.query.get("env");
        for (String key : wanted != null ? new String[]{wanted} : new String[]{"prod", "test"}) {
            doc.add(key, env);
        }
        return doc;
    }

    /** An event report: taken when it names its event (the event stays in {@link #received}). */
    static JsonObject eventReport(GameServer s, Call call) {
        JsonObject event = call.json();
        return event.has("event_name") ? result(0, "ok", null) : result(400, "no event_name", null);
    }

    /**
     * The install's plan from its Play referrer: the sub flavor is the referrer's utm_source; a source other than
     * the store's own (organic) shows cash games.
     */
    static JsonObject gpConfig(GameServer s, Call call) {
        String source = "";
        String referrer = call.json().has("install_referrer") ? call.json().get("install_referrer").getAsString() : "";
        for (String pair : referrer.split("&")) {
            if (pair.startsWith("utm_source=")) source = decode(pair.substring("utm_source=".length()));
        }
        JsonObject data = new JsonObject();
        data.addProperty("show_cash", !source.isEmpty() && !source.matches("(?i)google-play|google|not set"));
        data.addProperty("sub_flavor", source);
        return result(0, "ok", data);
    }

    /** The app version the upgrade path offers. */
    public static class Upgrade {
        public int versionCode = 2;
        public String versionName = "1.1.0";
        /** 1 recommended, 2 forced; pre_download 1 has the app fetch the APK before it prompts. */
        public int type = 1, preDownload = 0, remindInterval = 24 * 3600;
        public String title = "Version 1.1.0", text = "New tables and faster loading.";
        /** The md5 the answer names; null: the md5 of the file served. */
        public String md5;
    }

    /**
     * The upgrade info when the offered version code is above the client's (its Version-Code header, or
     * version_code in the query; 0 when it sends none), else code 6111 (no update). It serves the APK it names.
     */
    static JsonObject upgrade(GameServer s, Call call) throws Exception {
        Upgrade u = s.upgrade;
        String sent = call.header("version-code") != null ? call.header("version-code") : call.query.get("version_code");
        int client = sent != null && sent.matches("\\d+") ? Integer.parseInt(sent) : 0;
        if (u.versionCode <= client) {
            return result(6111, "no update", null);
        }
        byte[] apk = new byte[48 * 1024];
        byte[] seed = ("apk " + u.versionName + " " + u.versionCode + "\n").getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < apk.length; i++) apk[i] = seed[i % seed.length];
        String path = "/download/app-" + u.versionName + ".apk";
        s.files.put(path, apk);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(apk)) md5.append(String.format("%02x", b));
        JsonObject data = new JsonObject();
        data.addProperty("upgrade_type", u.type);
        data.addProperty("pre_download", u.preDownload);
        data.add("upgrade_title", english(u.title));
        data.add("upgrade_text", english(u.text));
        data.addProperty("target_version", u.versionName);
        data.addProperty("remind_interval", u.remindInterval);
        data.addProperty("download_url", s.baseUrl() + path);
        data.addProperty("md5", u.md5 != null ? u.md5 : md5.toString());
        return result(0, "ok", data);
    }

    /** A game archive the server offers: the zip a test builds, its version and how long an answer holds. */
    public static class Archive {
        public byte[] zip;
        public int version;
        public long expireSeconds = 3600;
        /** The md5 its download URL names; null: the md5 of the zip. */
        public String md5;
    }

    /** Game archives by name; a test puts the ones it needs. */
    public final Map<String, Archive> archives = new ConcurrentHashMap<>();

    /**
     * The upgrade of a game archive (GET ?archive=&version=): the archive the server holds when its major version
     * (version / 10000) is the one asked for, with the URL of its zip, named md5_&lt;md5&gt;.zip; else ret 1.
     */
    static JsonObject upgradeArchive(GameServer s, Call call) throws Exception {
        String name = call.query.getOrDefault("archive", "");
        String asked = call.query.getOrDefault("version", "");
        Archive a = s.archives.get(name);
        if (a == null || !asked.matches("\\d+") || Integer.parseInt(asked) / 10000 != a.version / 10000) {
            JsonObject o = new JsonObject();
            o.addProperty("ret", 1);
            o.addProperty("msg", "no archive");
            return o;
        }
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(a.zip)) md5.append(String.format("%02x", b));
        String named = a.md5 != null ? a.md5 : md5.toString();
        String path = "/archives/" + name + "/" + a.version + "/md5_" + named + ".zip";
        s.files.put(path, a.zip);
        JsonObject data = new JsonObject();
        data.addProperty("archive", name);
        data.addProperty("version", a.version);
        data.addProperty("md5", named);
        data.addProperty("url", s.baseUrl() + path);
        data.addProperty("expire", a.expireSeconds);
        JsonObject o = new JsonObject();
        o.addProperty("ret", 0);
        o.addProperty("msg", "ok");
        o.add("data", data);
        return o;
    }

    static JsonObject english(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("en", text);
        return o;
    }

    /** Authorize makes a new app token for the device; refresh replaces a token the server knows. */
    JsonObject authorize(Call call, String header, boolean refresh) {
        String old = call.header(header);
        if (old == null || old.isEmpty()) old = call.json().has("authentication")
                ? call.json().get("authentication").getAsString() : null;
        Token previous = old == null ? null : tokens.get(old);
        if (refresh && previous == null) {
            return result(50301, "token invalid", null);
        }
        Token t = new Token();
        t.auth = UUID.randomUUID().toString().replace("-", "");
        t.signatureKey = UUID.randomUUID().toString().replace("-", "");
        t.createAt = now();
        t.expireAt = t.createAt + tokenLifetime;
        t.device = call.header("device-id") != null ? call.header("device-id") : "";
        if (previous != null) {
            t.user = previous.user;
            tokens.remove(old);
        }
        tokens.put(t.auth, t);
        JsonObject data = new JsonObject();
        data.addProperty("auth", t.auth);
        data.addProperty("signature_key", t.signatureKey);
        data.addProperty("create_at", t.createAt);
        data.addProperty("expire_at", t.expireAt);
        data.addProperty("device", t.device);
        data.addProperty("user", t.user);
        return result(0, "ok", data);
    }

    /** The app's answer envelope: code, msg, data. */
    public static JsonObject result(int code, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        return o;
    }

    /**
     * The app signs with the token's signature key: MD5 (hex) of the sorted name=value pairs (the query's, or
     * body=&lt;body&gt; for POST and PUT) with nonce and ts, followed by the key.
     */
    static Boolean checkSign(Call call, Token token) throws Exception {
        if (token == null || !call.query.containsKey("sign")) return token == null ? null : false;
        List<String[]> pairs = new ArrayList<>();
        if (call.method.equals("POST") || call.method.equals("PUT")) {
            pairs.add(new String[]{"body", call.body});
            pairs.add(new String[]{"nonce", call.query.get("nonce")});
            pairs.add(new String[]{"ts", call.query.get("ts")});
        } else {
            call.query.forEach((k, v) -> {
                if (!k.equals("sign")) pairs.add(new String[]{k, encode(v)});
            });
        }
        pairs.sort((a, b) -> a[0].equals(b[0]) ? a[1].compareTo(b[1]) : a[0].compareTo(b[0]));
        StringBuilder plain = new StringBuilder();
        pairs.forEach(p -> plain.append(p[0]).append('=').append(p[1]));
        plain.append(token.signatureKey);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(plain.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equals(call.query.get("sign"));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("game server stand-in on " + server.baseUrl());
    }
}
