/*
 * Computes MD5 digests of a file, a stream, a byte array or a string, and encodes them with
 * ByteCodec.encode(digest, 1). Errors never propagate, except an unknown charset name. A null or
 * unopenable file is hashed as empty input, and a missing algorithm or a read error yields an
 * empty array, which the md5Hex helpers turn into "".
 */
package app.hash;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.codec.ByteCodec;

public class HashUtils {
    private static final int BLOCK_SIZE = 16384;

    private HashUtils() {
    }

    /**
     * When the file is null or cannot be opened, fis stays null and the result is the MD5 of empty
     * input, indistinguishable from an empty file.
     */
    public static byte[] fileDigest(File file) {
        InputStream fis = null;
        if (file != null) {
            try {
                fis = new FileInputStream(file);
            } catch (FileNotFoundException e) {
            }
        }

        // The stream is closed here rather than in streamDigest, which leaves a caller-supplied
        // stream open for its caller.
        byte[] digest = streamDigest(fis);
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
            }
        }

        return digest;
    }

    public static byte[] streamDigest(InputStream fis) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[16384];
            int numRead;
            if (fis != null) {
                // Reads 16384-byte blocks until read returns no bytes; an IOException part-way
                // discards the partial digest.
                while((numRead = fis.read(buffer)) > 0) {
                    md.update(buffer, 0, numRead);
                }
            }

            return md.digest();
        } catch (NoSuchAlgorithmException | IOException e) {
            // An empty array signals failure; md5HexFile and md5HexBytes map it to "".
            return new byte[0];
        }
    }

    /**
     * Null data adds nothing, so bytesDigest(null) equals bytesDigest(new byte[0]).
     */
    public static byte[] bytesDigest(@Nullable byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            if (data != null) {
                md.update(data);
            }

            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            return new byte[0];
        }
    }

    public static String md5HexFile(File file) {
        byte[] digest = fileDigest(file);
        return digest != null && digest.length != 0 ? ByteCodec.encode(digest, 1) : "";
    }

    public static String md5HexString(String s) {
        // getBytes() uses the platform default charset, so non-ASCII text can hash differently
        // across platforms; md5HexStringCharset fixes the charset and throws for an unknown name.
        return md5HexBytes(s == null ? null : s.getBytes());
    }

    public static String md5HexStringCharset(String s, String charset) throws UnsupportedEncodingException {
        return md5HexBytes(s == null ? null : s.getBytes(charset));
    }

    public static String md5HexBytes(@Nullable byte[] bits) {
        byte[] digest = bytesDigest(bits);
        return digest != null && digest.length != 0 ? ByteCodec.encode(digest, 1) : "";
    }
}
