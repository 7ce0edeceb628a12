/*
 * Reports at most one face however long the array is, unlike Android's detector, and skips the
 * platform's checks that the bitmap is RGB_565 and matches the constructor's size.
 */
package shadows;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Test stand-in for the platform face detector, whose native engine Robolectric doesn't have. It
 * finds one face from the bitmap's pixels: the bounding box of its skin-toned pixels, the box's
 * centre as the face's midpoint and half its width as the eye distance. A bitmap with fewer than
 * {@link #MIN_PIXELS} such pixels has no face.
 */
@Implements(FaceDetector.class)
public class ShadowFaceDetector {
    private static final int MIN_PIXELS = 16;

    @RealObject
    private FaceDetector realDetector;

    @Implementation
    protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width, top = height, right = -1, bottom = -1, count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (isSkin(pixels[y * width + x])) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                    count++;
                }
            }
        }
        if (count < MIN_PIXELS || faces.length == 0) {
            return 0;
        }
        FaceDetector.Face face = faces[0] != null ? faces[0]
                : ReflectionHelpers.callConstructor(FaceDetector.Face.class, ClassParameter.from(FaceDetector.class, realDetector));
        // Confidence is always 1 here, unlike the platform's varying score.
        ReflectionHelpers.setField(face, "mConfidence", 1f);
        ReflectionHelpers.setField(face, "mMidPointX", (left + right + 1) / 2f);
        ReflectionHelpers.setField(face, "mMidPointY", (top + bottom + 1) / 2f);
        ReflectionHelpers.setField(face, "mEyesDist", (right - left + 1) / 2f);
        faces[0] = face;
        return 1;
    }

    /** The common RGB rule for skin tones: red leads green and blue by a margin, none too dark. */
    private static boolean isSkin(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        int spread = Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b));
        return r > 95 && g > 40 && b > 20 && spread > 15 && r - g > 15 && r > b;
    }
}
