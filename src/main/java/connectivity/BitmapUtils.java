package connectivity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes captures for display, sampled down so the longer side stays near MAX_SIDE pixels.
 */
public final class BitmapUtils {

    private static final int MAX_SIDE = 2048;

    private BitmapUtils() {
    }

    public static Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
