package com.jallelor.sdk.cameray;

import android.graphics.Bitmap;

/**
 * One preview frame of a camera session.
 */
public interface CameraFrame {
    long getTimestamp();

    Bitmap toScaledBitmap(int factor);

    Bitmap toBitmap();

    /**
     * The frame's pixels in the given encoder colour format (I420 or NV12).
     */
    byte[] getEncodedBytes(int colorFormat);
}
