/*
 * Turns byte arrays into hex text, two characters per byte with the high nibble first.
 */
package app.codec;

/**
 * Hex text of bytes (digests, signatures). The settings decoder {@link #decode} is not in this
 * tree: it hands its input back unchanged.
 */
public final class ByteCodec {
    private static final char[] LOWER = "0123456789abcdef".toCharArray();
    private static final char[] UPPER = "0123456789ABCDEF".toCharArray();

    private ByteCodec() {
    }

    /** Hex of the bytes, lower-case when lowerCase is 1, upper-case when 0; "" for null. */
    public static String encode(byte[] data, int lowerCase) {
        if (data == null) {
            return "";
        }
        // Any non-zero lowerCase picks the lower-case digits.
        char[] digits = lowerCase != 0 ? LOWER : UPPER;
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The & 0x0f drops the sign bits that >> 4 copies in from a negative byte; e.g. byte
            // 0xAB (-85) gives 'a' and then 'b'.
            out[i * 2] = digits[(data[i] >> 4) & 0x0f];
            out[i * 2 + 1] = digits[data[i] & 0x0f];
        }
        return new String(out);
    }

    public static String decode(String text, String charset) {
        return text;
    }
}
