package strings;

/**
 * Decoder of the code's hidden strings. The encoded text is not in the tree, so it hands back its input unchanged.
 */
public class StringDecoder {
    public static String decode(String text, String key) {
        return text;
    }
}
