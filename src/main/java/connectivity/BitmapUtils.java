/*
 * Turns image files and NV21 camera buffers into ARGB bitmaps. decodeFile first reads only the
 * bounds, then decodes with a power-of-two sample size; fromNv21 converts each pixel with
 * YUV-to-RGB arithmetic and clamps every channel.
 */
package connectivity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

/**
 * Decodes captures for display, sampled down so the longer side stays near MAX_SIDE pixels, and
 * turns camera frames into bitmaps.
 */
public final class BitmapUtils {

    private static final int MAX_SIDE = 2048;

    private BitmapUtils() {
    }

    public static Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while halving once more would still leave the longer side at least
        // MAX_SIDE; e.g. a 5000 px side gives sample 2 and a 2500 px decode.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The colours of an NV21 camera frame: a luminance plane, then interleaved V and U at half
     * resolution.
     */
    public static Bitmap fromNv21(byte[] nv21, int width, int height) {
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // After the Y plane, each 2x2 block shares one V,U pair; e.g. pixel (3,1) of a 4x4
                // frame reads chroma at 16 + 0 + 2 = 18.
                int chroma = width * height + (y / 2) * width + (x / 2) * 2;
                int luma = nv21[y * width + x] & 0xff;
                // Chroma is stored offset by 128, so subtracting 128 centres it on zero.
                int v = (nv21[chroma] & 0xff) - 128;
                int u = (nv21[chroma + 1] & 0xff) - 128;
                pixels[y * width + x] = Color.rgb(clamp(luma + 1.402 * v),
                        clamp(luma - 0.344 * u - 0.714 * v), clamp(luma + 1.772 * u));
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(double value) {
        // Rounds the value, then limits it to 0..255 so that each channel fits in one byte before
        // Color.rgb packs it.
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }
}
