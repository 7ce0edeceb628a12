package com.jallelor.sdk.cameray;

import android.graphics.Bitmap;

/**
 * One preview frame of a camera session. A Camera1 frame converts by toBitmap/convertFormat, a
 * Camera2 frame by toRgbBitmap/getEncodedBytes; each name gives the other.
 */
public interface CameraFrame {
    long getTimestamp();

    Bitmap toScaledBitmap(int factor);

    default Bitmap toBitmap() {
        return toRgbBitmap();
    }

    default Bitmap toRgbBitmap() {
        return toBitmap();
    }

    /**
     * The frame's pixels in the given encoder colour format (I420 or NV12).
     */
    default byte[] getEncodedBytes(int colorFormat) {
        return convertFormat(colorFormat);
    }

    default byte[] convertFormat(int colorFormat) {
        return getEncodedBytes(colorFormat);
    }
}
