/*
 * NO_WRAP leaves out line breaks, so bytes 1, 2, 3 give AQID on one line.
 */
package app.encoding;

import android.util.Base64;

/**
 * Turns bytes, such as a signature, into text for a header.
 */
public final class ByteEncoder {

    private ByteEncoder() {
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
