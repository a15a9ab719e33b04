/*
 * Returns the given text unchanged. The key is ignored, and a null text comes back as null.
 */
package codec;

/**
 * The decoder of the strings that some files keep hidden. The hidden text is not in this tree, so it hands back its
 * input unchanged.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String text, String key) {
        return text;
    }
}
