/*
 * Provides the hashing, compression and encryption helpers: MD5 digests as lowercase hex, a
 * request signature built from sorted key=value pairs with a trailing key, GZIP of UTF-8 text, and
 * AES encryption keyed by the MD5 of a passphrase. Every hex string passes through bytesToHex,
 * which calls byteToHex once per byte, so a digest is always 32 lowercase characters. Most public
 * methods catch their exceptions and return null instead of throwing, so callers must check for
 * null.
 */
package com.cyvolio.analytics.utils;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    /**
     * Used both as the key algorithm and as the whole Cipher transformation, so the provider's
     * default mode and padding for AES apply.
     */
    private final static String AES_ALGORITHM = "AES";

    /**
     * Indexed by a 4-bit nibble, 0 to 15.
     */
    private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

    /**
     * 获取字节的16进制数
     */
    private static String byteToHex(byte b) {
        int n = b;
        // Maps the signed byte into 0..255, e.g. -1 becomes 255.
        if (n < 0)
            n = 256 + n;
        // High nibble then low nibble: 255 gives 15 and 15, so "ff", and 0x0A gives "0a", so the
        // output is always two characters.
        int d1 = n >>> 4 & 0xf;
        int d2 = n & 0xf;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    /**
     * 将参数按 key=value 排序拼接，末尾追加 key，返回拼接串的MD5值
     */
    public static String signParams(Map<String, String> paramPairs, String key) {
        // Concatenation turns a null value into the text "null".
        Vector<String> nameValuePairs = new Vector<String>();
        Set<String> paramKeys = paramPairs.keySet();
        for (Iterator<String> iterator = paramKeys.iterator(); iterator
                .hasNext();) {
            String paramKey = iterator.next();
            String paramValue = paramPairs.get(paramKey);
            nameValuePairs.add(paramKey + "=" + paramValue);
        }
        int elemCount = nameValuePairs.size();
        String[] elems = new String[elemCount];
        nameValuePairs.toArray(elems);
        // Bubble sort in ascending String.compareTo order over whole "key=value" strings, not keys
        // alone, so "a1=x" sorts before "a=y" because '1' is below '='.
        for (int i = 0; i < elemCount; i++) {
            for (int j = elemCount - 1; j > i; j--) {
                if (elems[j].compareTo(elems[j - 1]) < 0) {
                    String tmp = elems[j];
                    elems[j] = elems[j - 1];
                    elems[j - 1] = tmp;
                }
            }
        }
        // Pairs are joined with no separator and the key is appended, e.g. {b:2, a:1} with key "k"
        // hashes "a=1b=2k".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < elemCount; i++) {
            builder.append(elems[i]);
        }
        builder.append(key);
        // Returns null if hashing fails.
        return md5HexOfString(builder.toString());
    }

    /**
     * 计算main的md5值，返回十六进制串
     */
    public static String md5Hex(byte[] main) {
        // Stays null when MD5 is unavailable; the exception is swallowed without logging.
        String result = null;
        try {
            // A new digest per call, so calls share no state.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            result = bytesToHex(md5.digest(main));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 计算字符串的gzip
     *
     * @return gzip压缩后的bytes
     */
    public static byte[] gzip(String main) {
        byte[] result = null;
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            GZIPOutputStream output = new GZIPOutputStream(stream);
            output.write(main.getBytes("UTF-8"));
            // finish writes the GZIP trailer; the bytes must be read only after this or the stream
            // is incomplete.
            output.finish();
            output.close();
            result = stream.toByteArray();
            stream.close();
        } catch (Exception e) {
            // On failure the trace is printed and null is returned.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * AES加密，密钥为指定字符串的MD5值
     * 细节：密钥目前只用到了128位
     */
    public static byte[] aesEncrypt(byte[] plainText, String secretKeyString) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // MD5 always yields 16 bytes, so the key is AES-128 whatever the passphrase length.
            byte[] secretKey = md5.digest(secretKeyString.getBytes("UTF-8"));
            return aesEncryptWithKey(plainText, secretKey);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] aesEncryptWithKey(byte[] data, byte[] secretKeyBytes)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Key secretKey = toAesKey(secretKeyBytes);
        SecretKeySpec spec = new SecretKeySpec(secretKey.getEncoded(),
                AES_ALGORITHM);
        Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, spec);
        return cipher.doFinal(data);
    }

    /**
     * Hashes the UTF-8 bytes, so the same text gives the same digest regardless of the platform
     * charset; signParams depends on this.
     */
    public static String md5HexOfString(String main) {
        String result = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            result = bytesToHex(md5.digest(main.getBytes("UTF-8")));
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 将字节流转换为AES密钥对象
     *
     * @return AES密钥对象
     */
    private static Key toAesKey(byte[] keyBytes) {
        Key key = new SecretKeySpec(keyBytes, AES_ALGORITHM);
        return key;
    }

    /**
     * 将字节流转换为16进制字符串
     */
    private static String bytesToHex(byte[] bytes) {
        // Output length is twice the input length; an empty array gives "".
        StringBuffer md5str = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            md5str.append(byteToHex(bytes[i]));
        }
        return md5str.toString();
    }
}
