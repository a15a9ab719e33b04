/*
 * Signs request URLs with an MD5 over sorted name-value pairs plus a secret. signRequest collects
 * either the body or the URL's query pairs, adds a random nonce and the current millisecond
 * timestamp, signs them through md5Sign and appends nonce, ts and sign to the URL. The secret is
 * fixed per instance, given directly or recovered with xorDecode from two Base64 strings, and the
 * static helpers work without an instance.
 */
package app.sign;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import app.codec.ByteCodec;
import androidx.core.util.Pair;

import app.coreutils.url.UrlUtils;

public class CryptoUtils {

    private static final String CHARSET = "UTF-8";

    private final String signature;

    private static final Random RANDOM = new SecureRandom();

    /**
     * Only the encoded secret is checked for null; base64Key goes straight to xorDecode.
     */
    public CryptoUtils(String base64SignBase64Key, String base64Key) {
        super();
        Objects.requireNonNull(base64SignBase64Key, "The secret for signature can not be null.");
        this.signature = xorDecode(base64SignBase64Key, base64Key);
    }

    public CryptoUtils(String signature) {
        super();
        Objects.requireNonNull(signature, "The secret for signature can not be null.");
        this.signature = signature;
    }

    public CryptoUtils(CryptoUtils global) {
        // A null source yields an empty secret instead of an exception.
        this(global == null ? "" : global.signature);
    }

    public static String md5Sign(@NonNull List<NameValue> params, String secret) throws IOException {
        // Sorts the caller's list in place, by name and then value. Pairs are joined as name=value
        // with no separator between them and the secret appended, e.g. [ts=5, nonce=7] with secret
        // S hashes "nonce=7ts=5S".
        Collections.sort(params);
        StringBuilder plainBuilder = new StringBuilder();
        for (NameValue params1 : params) {
            plainBuilder.append(params1.name).append("=").append(params1.value);
        }
        plainBuilder.append(secret);
        byte[] raw;
        try {
            raw = MessageDigest.getInstance("MD5")
                    .digest(plainBuilder.toString().getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        return ByteCodec.encode(raw, 1);
    }

    /** A key derived from two device values: the MD5 (hex) of both. */
    public static String buildKey(String first, String second) {
        try {
            byte[] raw = MessageDigest.getInstance("MD5")
                    .digest((first + second).getBytes(StandardCharsets.UTF_8));
            return ByteCodec.encode(raw, 1);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // XORs the Base64-decoded text with the Base64-decoded key, repeating the key as needed.
    public static String xorDecode(String text, String b64key) {
        // An empty key makes i % key.length divide by zero and throw ArithmeticException unless
        // the decoded text is also empty; the result uses the platform default charset.
        byte[] key = Base64.decode(b64key, Base64.DEFAULT);
        byte[] b64text = Base64.decode(text, Base64.DEFAULT);
        for (int i = 0; i < b64text.length; i++) {
            b64text[i] ^= key[i % key.length];
        }
        return new String(b64text);
    }

    public static String urlEncode(String str) {
        return UrlUtils.encode(str, CHARSET);
    }

    public static String createNonce() {
        // The remainder lies strictly between -2000000000 and 2000000000, so abs gives 0 to
        // 1999999999; e.g. nextInt -2147483648 leaves -147483648, giving nonce 147483648.
        return String.valueOf(Math.abs(RANDOM.nextInt() % 2000000000));
    }

    public static long currentTimestamp() {
        return System.currentTimeMillis();
    }

    @NonNull
    public ArrayList<NameValue> parseParams(String queryText) {
        ArrayList<NameValue> params = new ArrayList<>();
        List<Pair<String, String>> query = UrlUtils.parseQuery(queryText);
        if (query != null && !query.isEmpty()) {
            for (Pair<String, String> kvPair : query) {
                String key = kvPair.first;
                String value = kvPair.second;
                if (!TextUtils.isEmpty(key)) {
                    NameValue p = new NameValue(key, urlEncode(value));
                    params.add(p);
                }
            }
        }
        return params;
    }

    public String signParams(@NonNull List<NameValue> params) throws IOException {
        return md5Sign(params, signature);
    }

    public String signGet(String url) {
        return signRequest(url, "GET", null);
    }

    public String signRequest(String url, String method, String postBody) {
        long ts = currentTimestamp();
        String nonce = createNonce();
        ArrayList<NameValue> li;
        // POST and PUT sign the whole body; other methods sign the URL's query parameters.
        if("POST".equalsIgnoreCase(method) || "PUT".equalsIgnoreCase(method)) {
            // Room for the body, nonce and ts entries.
            li = new ArrayList<>(3);
            NameValue rawParam = new NameValue("body", postBody == null ? "" : postBody);
            li.add(rawParam);
        } else {
            int query = url.indexOf('?');
            // With no '?' an empty string is parsed, so only nonce and ts are signed.
            li = parseParams(query >= 0 ? url.substring(query + 1) : "");
        }

        li.add(new NameValue("nonce", nonce));
        li.add(new NameValue("ts", String.valueOf(ts)));
        // If signing fails the stack trace is printed and sign stays empty, yet the URL is still
        // returned with nonce and ts.
        String sign = "";
        try {
            sign = signParams(li);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // For example nonce 42, ts 1000 and sign X give "nonce=42&ts=1000&sign=X", which
        // appendQuery attaches to the original URL.
        String query = "nonce=" + nonce + "&ts=" + ts + "&sign=" + sign;
        return UrlUtils.appendQuery(url, query);
    }
}
