/*
 * Turns a parameter text into its MD5 hex digest through HashUtils, using UTF-8 so the digest does
 * not depend on the device's default charset.
 */
package sdk.security.sign.util;

import java.nio.charset.StandardCharsets;

import app.hash.HashUtils;

/**
 * The hash that signs the OkHttp API requests (ApiSignInterceptor): MD5 of the sorted parameter text, in hex.
 */
public class SignatureHelper {
    /**
     * A null source gives an empty text instead of an exception.
     */
    public static String signHash(String source) {
        return source == null ? "" : HashUtils.md5HexBytes(source.getBytes(StandardCharsets.UTF_8));
    }
}
