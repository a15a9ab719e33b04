/*
 * Encrypts and decrypts strings with AES in CBC mode. Each encryption draws a fresh 16-byte IV
 * from a shared SecureRandom, writes it ahead of the ciphertext and Base64-encodes the whole
 * buffer without line breaks. Decryption splits that same layout back apart. The key is built once
 * from the app's region and IMEI, then cached. The two singleton ciphers differ in padding name,
 * and the PKCS5 one also wraps its output in double quotes; the static encrypt and decrypt helpers
 * both use the PKCS5 instance.
 */
package app.core.crypto;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.xl.basic.appcustom.base.AppCustomBase;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.sign.CryptoUtils;

/**
 * Description: AES帮助类
 */
public class AesUtil {

    /**
     * Each subclass's createKeySpec calls this on every encrypt or decrypt. The key string is
     * built on the first call and reused while it stays non-empty.
     */
    public static byte[] getKeyBytes() {
        return loadKeyBytes();
    }

    //
    // 加密
    //
    public static interface StringCipher {

        String encryptString(String plainText) throws Exception;

        String encryptBytes(byte[] plainText) throws Exception;

        String decryptBytes(byte[] cipherText) throws Exception;

        String decryptString(String cipherText) throws Exception;
    }

    //
    // CBC加密基类：随机IV写在密文前，整体Base64编码
    //
    public abstract static class AbstractCipher implements StringCipher {

        public static Random random = new SecureRandom();
        /**
         * AES block size in bytes. It is used both as the IV length and as the offset where
         * ciphertext starts in the decoded buffer.
         */
        public final int blockSize = 16;

        public abstract Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException;

        public abstract SecretKeySpec createKeySpec();

        @Override
        public final String encryptString(String plainText) throws Exception {
            return encryptBytes(plainText.getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public String encryptBytes(byte[] data) throws Exception {
            byte[] iv = new byte[blockSize];
            random.nextBytes(iv);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length + blockSize);
            bos.write(iv);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            SecretKeySpec keySpec = createKeySpec();
            Cipher cipher = createCipher();
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);
            bos.write(cipher.doFinal(data));
            // Worked size: 5 plaintext bytes pad to one 16-byte block. Adding the 16-byte IV gives
            // 32 bytes, which Base64 encodes to 44 characters.
            return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
        }

        @Override
        public String decryptBytes(byte[] data) throws Exception {
            // The argument holds Base64 text, not raw ciphertext. After decoding, bytes 0-15 are
            // the IV and the rest is the padded ciphertext.
            data = Base64.decode(data, Base64.NO_WRAP);
            // A decoded buffer shorter than 16 bytes makes this constructor throw
            // IllegalArgumentException before any decryption.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(data, 0, blockSize);
            SecretKeySpec keySpec = createKeySpec();
            Cipher cipher = createCipher();
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);
            // doFinal checks and strips the padding, so a wrong key or damaged input typically
            // surfaces here as a padding exception.
            byte[] plainText = cipher.doFinal(data, blockSize, data.length - blockSize);
            return new String(plainText);
        }

        @Override
        public final String decryptString(String cipherText) throws Exception {
            return decryptBytes(cipherText.getBytes());
        }
    }


    //
    // CBC加密(PKCS7)
    //
    public static class Pkcs7Cipher extends AbstractCipher {
        /**
         * One eager instance serves every caller: the IV, key spec and Cipher are all created
         * inside each call, so no per-call state lives on the object.
         */
        public static Pkcs7Cipher INSTANCE = new Pkcs7Cipher();

        @Override
        public Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
            return Cipher.getInstance("AES/CBC/PKCS7Padding");
        }

        @Override
        public SecretKeySpec createKeySpec() {
            byte[] key = AesUtil.getKeyBytes();
            return new SecretKeySpec(key, "AES");
        }
    }

    //
    // CBC加密(PKCS5)，加密结果前后带引号
    //
    public static class Pkcs5Cipher extends AbstractCipher {
        public static Pkcs5Cipher INSTANCE = new Pkcs5Cipher();


        @Override
        public String encryptBytes(byte[] data) throws Exception {
            byte[] iv = new byte[blockSize];
            random.nextBytes(iv);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length + blockSize);
            bos.write(iv);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            SecretKeySpec keySpec = createKeySpec();
            Cipher cipher = createCipher();
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);
            bos.write(cipher.doFinal(data));
            String s = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
            // Base64 output never contains a double quote, so both checks always add one; a
            // 44-character result becomes 46.
            if (!s.endsWith("\""))
                s = s + "\"";
            if (!s.startsWith("\""))
                s = "\"" + s;
            return s;
        }

        @Override
        public Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
            return Cipher.getInstance("AES/CBC/PKCS5Padding");
        }

        @Override
        public SecretKeySpec createKeySpec() {
            byte[] key = AesUtil.getKeyBytes();
            return new SecretKeySpec(key, "AES");
        }
    }

    //
    // Static
    //

    private static String keyStr;

    @NonNull
    private static byte[] loadKeyBytes() {
        // A null or empty cache triggers a build. Once set, keyStr is never cleared here, so later
        // region or IMEI changes do not reach the key.
        if (TextUtils.isEmpty(keyStr)) {
            keyStr = CryptoUtils.buildKey(AppCustomBase.getAppCustomOptions().getRegion(), AppCustomBase.getAppCustomOptions().getImei());
        }
        // cipher.init accepts this as an AES key only if its UTF-8 length is 16, 24 or 32 bytes;
        // any other length makes it throw.
        return keyStr.getBytes(StandardCharsets.UTF_8);
    }


    /**
     * Both this and encrypt go through the PKCS5 singleton, so they share its key, IV layout and
     * padding.
     */
    public static String decrypt(String src) throws Exception {
        return getPkcs5Cipher().decryptString(src);
    }

    public static String encrypt(String src) throws Exception {
        return getPkcs5Cipher().encryptString(src);
    }


    @NonNull
    public static StringCipher getPkcs5Cipher() {
        return Pkcs5Cipher.INSTANCE;
    }


    @NonNull
    public static StringCipher getPkcs7Cipher() {
        return Pkcs7Cipher.INSTANCE;
    }

}
