/*
 * Converts boxed numbers and text to Double, scales a Rect about its centre by a zoom factor, and
 * reads the first focal length from a camera's characteristics. On their returning paths, null
 * numbers, null text and a missing focal-length key map to a null result. Every method shares two
 * static counters with the others. Each call's parity check, and so whether it returns or throws,
 * depends on the order of earlier calls across the whole class.
 */
package com.jallelor.sdk.cameray;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;

import androidx.annotation.NonNull;

import com.jallelor.sdk.tracking.ExpressionEvaluator;

public final class ValueConverter {
    // Counters stepped on every call; their parity decides whether a call returns or throws.
    private static int seedB = 1;
    private static int seedA;

    /**
     * Returns null for a null number and otherwise the same value widened to a double, when the
     * counter checks let the call return.
     */
    public static Double floatToDouble(Float number) {
        int step = seedB + 1;
        int counter = step % 128;
        seedA = counter;

        // A null number returns null only when both later parity checks pass; otherwise it throws.
        if (number == null) {
            int next = counter + 101;
            int nextCounter = next % 128;
            seedB = nextCounter;
            if (next % 2 != 0) {
                int last = nextCounter + 15;
                seedA = last % 128;
                if (last % 2 == 0) {
                    return null;
                }
                throw new NullPointerException();
            }
            throw new NullPointerException();
        }
        Double d;
        try {
            d = (double) number.floatValue();
        } catch (NumberFormatException e) {
            return null;
        }
        seedB = (seedA + 33) % 128;
        return d;
    }

    public static Double integerToDouble(Integer number) {
        // The counter read here is reused on the null path below, after seedB has already been
        // overwritten.
        int start = seedA;
        seedB = (start + 103) % 128;

        if (number != null) {
            Double d;
            try {
                d = (double) number.intValue();
            } catch (NumberFormatException e) {
                return null;
            }
            int next = seedB + 101;
            seedA = next % 128;
            if (next % 2 == 0) {
                return d;
            }
            throw new NullPointerException();
        }
        int next = start + 83;
        int counter = next % 128;
        seedB = counter;
        int last = counter + 23;
        seedA = last % 128;
        if (last % 2 == 0) {
            return null;
        }
        throw new NullPointerException();
    }

    public static Double parseDouble(String value) {
        int step = seedA + 47;
        int counter = step % 128;
        seedB = counter;

        if (step % 2 != 0) {
            if (value == null) {
                seedA = (counter + 63) % 128;
                return null;
            }
            // Text with a slash, such as "1/2", is handed to ExpressionEvaluator as a fraction; anything
            // else goes through Double.valueOf.
            if (value.contains("/")) {
                Double d = new ExpressionEvaluator().parseFraction(value);
                int next = seedA + 1;
                seedB = next % 128;
                if (next % 2 != 0) {
                    return d;
                }
                throw new NullPointerException();
            }
            Double d;
            try {
                // Double.valueOf accepts forms such as "1e3" or " 2.5 " with surrounding
                // whitespace; unparseable text returns null instead of throwing.
                d = Double.valueOf(value);
            } catch (NumberFormatException e) {
                return null;
            }
            int next = seedA + 49;
            seedB = next % 128;
            if (next % 2 != 0) {
                return d;
            }
            throw new NullPointerException();
        }
        throw new NullPointerException();
    }

    /**
     * Both sides are divided by zoom, so zoom above 1 shrinks the rectangle and zoom below 1 grows it past
     * the original edges. A null zoom throws on unboxing.
     */
    public static Rect scaleRect(Rect inputRect, Double zoom) {
        int width = inputRect.width();
        // The cast truncates, so width 101 with zoom 2 gives 50.
        int scaledWidth = (int) (width / zoom.doubleValue());
        int height = inputRect.height();
        int scaledHeight = (int) (height / zoom.doubleValue());
        // Keep the scaled rectangle centred on the original one
        int left = inputRect.left + (width - scaledWidth) / 2;
        // Integer division also truncates the offset, so an odd leftover of 51 puts 25 on the left
        // and 26 on the right.
        int top = inputRect.top + (height - scaledHeight) / 2;
        // Example: left 10, right 110 and zoom 2 give scaledWidth 50 and an offset of 25, so the
        // result spans 35 to 85.
        Rect rect = new Rect(left, top, left + scaledWidth, top + scaledHeight);
        int step = seedB + 113;
        seedA = step % 128;
        if (step % 2 == 0) {
            return rect;
        }
        throw new NullPointerException();
    }

    /**
     * Returns the first of the lens's available focal lengths, or null when the characteristics
     * lack that key, provided the counter checks let the call return.
     */
    public static Float getFocalLength(@NonNull CameraCharacteristics cameraCharacteristics) {
        int step = seedB + 51;
        seedA = step % 128;
        // The array is read before the parity check, so the lookup happens even when the call then
        // throws.
        float[] focalLengths = cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        if (step % 2 != 0) {
            throw new ArithmeticException("/ by zero");
        }
        if (focalLengths == null) {
            int next = seedB + 101;
            seedA = next % 128;
            if (next % 2 == 0) {
                return null;
            }
            throw new NullPointerException();
        }
        // Only the first entry is taken; an empty array would throw ArrayIndexOutOfBoundsException
        // here.
        Float focalLength = focalLengths[0];
        int next = seedA + 113;
        seedB = next % 128;
        if (next % 2 != 0) {
            return focalLength;
        }
        throw new NullPointerException();
    }
}
