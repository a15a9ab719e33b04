/*
 * A base for stream decoders. It defines the encrypted layout sizes, a plain buffered copy and a
 * cipher-driven copy, which subclasses combine in decode. The key comes from the bytes the
 * subclass supplies, and the cipher is always AES in CBC mode with PKCS5 padding.
 */
package app.game.download;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public abstract class StreamCodec {
    public static final int BUFFER_SIZE = 0x1000;
    public static final int HUGE_BUFFER_SIZE = 0x4000;
    public static final int LARGE_BUFFER_SIZE = 0x2000;
    // header(4) + iv(16)
    public final int offset = 4;
    /**
     * 16 is both the IV length and the AES block size.
     */
    public final int blockSize = 16;

    public abstract boolean decode(InputStream in, OutputStream out) throws Exception;

    public abstract boolean copyPlain(InputStream in, OutputStream out) throws Exception;

    public abstract byte[] getKeyBytes();

    /**
     * Copies in 4 KB chunks until read returns zero or less, and always reports true; I/O errors
     * propagate to the caller.
     */
    public static boolean copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        for (int len = in.read(buffer); len > 0; len = in.read(buffer)) {
            out.write(buffer, 0, len);
        }
        return true;
    }

    /// 出错或输入为空时返回false
    public static boolean cryptCopy(InputStream in, OutputStream out, Cipher cipher) throws IOException {
        // update may hold back a partial block, so output lags input until doFinal emits the last
        // block and strips the padding.
        byte[] buffer = new byte[HUGE_BUFFER_SIZE];
        int totalBytes = 0;
        int bytesReadLen = in.read(buffer);
        byte[] outBytes = null;
        while (bytesReadLen > 0) {
            totalBytes += bytesReadLen;
            outBytes = cipher.update(buffer, 0, bytesReadLen);
            if (outBytes != null && outBytes.length > 0) {
                out.write(outBytes);
            }
            bytesReadLen = in.read(buffer);
        }
        // Empty input never reaches doFinal, so a stream with a header but no body produces no
        // output.
        if (totalBytes > 0) {
            boolean isOk = false;
            try {
                outBytes = cipher.doFinal();
                isOk = true;
            } catch (IllegalBlockSizeException | BadPaddingException e) {
                e.printStackTrace();
            }
            if (outBytes != null && outBytes.length > 0) {
                out.write(outBytes);
            }
            return isOk;
        }
        return false;
    }

    /**
     * A new key and cipher are built on each call, so two decodes never share cipher state.
     */
    public final SecretKeySpec createKey() {
        return new SecretKeySpec(getKeyBytes(), "AES");
    }

    public final Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        return Cipher.getInstance("AES/CBC/PKCS5Padding");
    }
}
