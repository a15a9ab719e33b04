/*
 * Decodes a stream that may be AES encrypted. If the stream begins with a four-byte marker
 * followed by a 16-byte IV, the rest is decrypted with a key built from the password; otherwise
 * every byte is copied through unchanged. hasHeader lets a caller test for the marker first, but
 * it consumes the bytes it reads, so a caller that needs them again must mark and reset the
 * stream.
 */
package app.game.download;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesStreamCodec extends StreamCodec {
    private final byte[] header = new byte[]{(byte) 71, (byte) 65, (byte) 3, (byte) 4};
    private final String password;
    private final Random random;

    public AesStreamCodec(String password) {
        this(password, new SecureRandom());
    }

    public AesStreamCodec(String password, Random random) {
        this.password = password;
        this.random = random;
    }

    @Override
    public boolean decode(InputStream in, OutputStream out) throws Exception {
        byte[] head = new byte[offset + blockSize]; // 4 + 16 = 20
        int readLen = in.read(head);
        // Only a full 20-byte first read whose first four bytes match the marker counts as
        // encrypted; a shorter first read is treated as plain data.
        if (readLen == head.length && matchesHeader(head, 0)) {
            // The IV is the 16 bytes right after the marker, and the cipher text starts at the
            // stream's current position.
            byte[] ivBytes = Arrays.copyOfRange(head, 4, 4 + 16);
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes, 0, 16);

            SecretKeySpec key = createKey();
            Cipher cipher = createCipher();
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);

            cryptCopy(in, out, cipher);
            return true;
        }
        // 非加密流，直接写出并继续拷贝
        if (readLen > 0) {
            // Bytes already consumed while probing must be written first, or the plain output
            // would lose up to its first 20 bytes.
            out.write(head, 0, readLen);
        }
        copy(in, out);
        return true;
    }

    public boolean copyPlain(InputStream in, OutputStream out) throws Exception {
        return copy(in, out);
    }

    /**
     * Returns true only when every marker byte matches from offset on; an array too short to hold
     * the marker at that offset returns false instead of reading past its end.
     */
    public boolean matchesHeader(byte[] data, int offset) {
        if (data.length >= offset + header.length) {
            boolean ok = false;
            for (int i = 0; i < header.length; ++i) {
                if (data[offset + i] != header[i]) return false;
                ok = true;
            }
            return ok;
        }
        return false;
    }

    public boolean hasHeader(InputStream in) {
        byte[] head = new byte[offset + blockSize];
        int readLen = 0;
        try {
            readLen = in.read(head);
        } catch (IOException ignored) {
        }
        // A stream shorter than 20 bytes, or one whose read throws, reports no header.
        return readLen == head.length && matchesHeader(head, 0);
    }

    public byte[] getKeyBytes() {
        // The password's bytes are the AES key, so their count must be a valid AES key length or
        // cipher init fails.
        return password.getBytes();
    }
}
