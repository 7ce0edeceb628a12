/*
 * Static helpers for the preview: a channel shift for colours, a centred fit of a camera frame's
 * aspect ratio into a target area, and a split of a colour into three floats from 0 to 1.
 */
package com.jallelor.sdk.animation2;

import android.graphics.Color;
import android.util.Size;

import com.jallelor.sdk.cameray.Orientation;
import com.jallelor.sdk.frame.FrameViewport;

/**
 * Holds only static methods and keeps no state.
 */
public final class PreviewUtils {

    // Shifts every channel by 153, wrapping modulo 255
    public static int adjustColor(int color) {
        // Example: a channel of 102 becomes 0, and 255 becomes 153.
        int red = (Color.red(color) + 153) % 255;
        int green = (Color.green(color) + 153) % 255;
        // Color.rgb makes the result fully opaque, whatever alpha the input had.
        return Color.rgb(red, green, (Color.blue(color) + 153) % 255);
    }

    // Fits the size's aspect ratio inside the target and centres it:
    // the result holds the fitted width and height and the left and top offsets.
    public static FrameViewport computeCropRect(Size size, int targetWidth, int targetHeight, Orientation orientation) {
        int width;
        int height;
        // Portrait orientation swaps the source dimensions before the aspect ratio is taken.
        if (orientation.isLandscape()) {
            height = size.getHeight();
            width = size.getWidth();
        } else {
            height = size.getWidth();
            width = size.getHeight();
        }
        // Negative target dimensions are used by their magnitude.
        int absWidth = Math.abs(targetWidth);
        int absHeight = Math.abs(targetHeight);
        double aspect = (double) width / height;
        // The casts truncate toward zero, dropping fractional pixels.
        int fittedHeight = (int) (absWidth * aspect);
        int fittedWidth;
        // Example: 640x480 landscape into 1000x1000 gives aspect 1.333, so fittedHeight is 1333,
        // which exceeds 1000; the result is 750x1000 at left 125, top 0.
        if (absHeight <= fittedHeight) {
            fittedWidth = (int) (absHeight / aspect);
            fittedHeight = absHeight;
        } else {
            fittedWidth = absWidth;
        }
        // Integer division rounds down, so an odd leftover puts the extra pixel on the right or
        // bottom; 1000 - 749 = 251 gives left 125.
        int left = (absWidth - fittedWidth) / 2;
        int top = (absHeight - fittedHeight) / 2;
        return new FrameViewport(fittedWidth, fittedHeight, left, top);
    }

    /**
     * Alpha is dropped, and each channel is scaled to the range 0 to 1.
     */
    public static float[] toRgbFloats(int color) {
        // White gives {1, 1, 1}; a red channel of 51 gives 0.2.
        return new float[]{
                Color.red(color) / 255.0f,
                Color.green(color) / 255.0f,
                Color.blue(color) / 255.0f
        };
    }
}
