/*
 * Static helpers for the tracking: cutting a bitmap to a rectangle that is first clamped into its
 * bounds, and measuring the device screen's physical area from the system display metrics.
 */
package com.jallelor.sdk.tracking;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

/**
 * Bitmap and screen helpers of the tracking.
 */
final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * The part of the bitmap in the given rectangle, cut to the bitmap's bounds (at least one
     * pixel).
     */
    static Bitmap crop(Bitmap bitmap, int x, int y, int width, int height) {
        // left and top are held to the last column or row, so an offset past the edge still yields
        // a one-pixel strip; e.g. x = 500 on a 400-wide bitmap gives left 399 and right 400.
        int left = Math.max(0, Math.min(x, bitmap.getWidth() - 1));
        int top = Math.max(0, Math.min(y, bitmap.getHeight() - 1));
        int right = Math.max(left + 1, Math.min(x + width, bitmap.getWidth()));
        int bottom = Math.max(top + 1, Math.min(y + height, bitmap.getHeight()));
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    /**
     * The screen's area in square millimetres, from its size in pixels and its density.
     */
    static double getScreenAreaMm() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Pixels divided by dots per inch give inches, and 25.4 converts them to millimetres; e.g.
        // 1080 px at 420 dpi is about 65.3 mm.
        double widthMm = metrics.widthPixels / metrics.xdpi * 25.4;
        double heightMm = metrics.heightPixels / metrics.ydpi * 25.4;
        return widthMm * heightMm;
    }
}
