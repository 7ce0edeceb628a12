/*
 * Returns s plus the id's lowercase hex, so id 255 gives sff; negative ids use their unsigned
 * two's-complement hex.
 */
package app.security;

/**
 * Stand-in for the decoder of the code's hidden strings. It decodes nothing and holds no text:
 * each id gives a stable string made from the number itself, so equal ids give equal strings.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decodeString(long id) {
        return "s" + Long.toHexString(id);
    }
}
