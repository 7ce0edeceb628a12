/*
 * Holds one camera frame as a YUV 4:2:0 byte buffer with its size and capture time, and turns it
 * into a colour bitmap, a smaller grey bitmap, or a buffer laid out for a MediaCodec colour
 * format. The buffer holds the luma plane first, then interleaved chroma pairs; the first byte of
 * each pair is read as V and the second as U. getEncodedBytes first makes a cached reflective
 * call, then passes the buffer to one of two private converters chosen by the colour format. Every
 * method also updates two static counters shared by all instances, and their parity picks branches
 * on each call.
 */
package com.jallelor.sdk.cameray;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.MediaCodecInfo;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.jallelor.sdk.core.CodecType;
import com.jallelor.sdk.core.ReflectionCache;
import com.jallelor.sdk.session.SensorSample;
import com.jallelor.sdk.utils.Base64Encoder;
import com.jallelor.sdk.utils.Clock;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class YuvFrame implements CameraFrame {
    // Rolling counters; their parity selects the branches taken below.
    private static int opIndex = 1;
    private static int opState = 0;
    /**
     * Set once, in the constructor, from Clock.INSTANCE, so it records when the frame object was
     * built, not when the sensor exposed it.
     */
    private final long timestamp;
    private final int width;
    private final int height;
    /**
     * The array reference is kept as given, so later writes by the caller to the same array show
     * up in every conversion.
     */
    private final byte[] data;
    private final List<SensorSample> sensorSamples = new ArrayList<>();

    YuvFrame(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
        this.timestamp = Clock.INSTANCE.now();
    }

    /**
     * Copies the luma plane unchanged and swaps the two bytes of every chroma pair into a new
     * array, leaving the input untouched.
     */
    private static byte[] swapChromaPairs(byte[] data) {
        int step = opIndex + 59;
        opState = step % 128;
        int ySize;
        int chromaSize;
        byte[] output;
        if (step % 2 == 0) {
            // For a 640x480 frame the buffer is 460800 bytes, so ySize is 460800 / 1.5 = 307200
            // and chromaSize is 153600, which is the whole chroma region.
            ySize = (int) (data.length / 1.5);
            chromaSize = ySize / 2;
            output = new byte[data.length];
            System.arraycopy(data, 0, output, 0, ySize);
        } else {
            ySize = (int) (data.length - 1.5);
            chromaSize = ySize >>> 3;
            output = new byte[data.length];
            System.arraycopy(data, 0, output, 1, ySize);
        }
        opIndex = (opState + 61) % 128;
        int index = ySize;
        while (index < ySize + chromaSize) {
            int state = opState;
            int next = state + 121;
            opIndex = next % 128;
            if (next % 2 == 0) {
                output[index] = data[index];
                index += 114;
            } else {
                // swap the two bytes of each chroma pair
                output[index] = data[index + 1];
                // With the pair order V0 U0 at offsets 307200 and 307201, the output holds U0 V0
                // there, and the index then moves on to the next pair.
                output[index + 1] = data[index];
                index += 2;
            }
            opIndex = (state + 17) % 128;
        }
        opState = (opIndex + 107) % 128;
        return output;
    }

    /**
     * Copies the luma plane and rewrites the interleaved chroma as two separate quarter-size
     * planes, the first filled from the second byte of each pair and the second filled from the
     * first byte.
     */
    private static byte[] splitChromaPlanes(byte[] data) {
        int step = opIndex + 9;
        opState = step % 128;
        int ySize;
        int quarterSize;
        byte[] output;
        if (step % 2 == 0) {
            // For 640x480, ySize is 307200 and quarterSize is 76800, the size of one chroma plane
            // at half width and half height.
            ySize = (int) (data.length / 1.5);
            quarterSize = ySize / 4;
            output = new byte[data.length];
            System.arraycopy(data, 0, output, 0, ySize);
        } else {
            ySize = (int) (data.length + 1.5);
            quarterSize = ySize + 3;
            output = new byte[data.length];
            System.arraycopy(data, 1, output, 0, ySize);
        }
        int index = 0;
        while (index < quarterSize) {
            int next = opState + 111;
            opIndex = next % 128;
            if (next % 2 == 0) {
                int source = ySize % (4 / index);
                output[ySize % index >>> quarterSize] = data[source];
                output[ySize * index] = data[source];
                index += 83;
                continue;
            }
            // split each interleaved chroma pair into two separate planes
            int pair = index * 2 + ySize;
            // Worked case for index 0: the pair is at 307200, so output[384000] gets data[307200]
            // and output[307200] gets data[307201].
            output[ySize + index + quarterSize] = data[pair];
            output[ySize + index] = data[pair + 1];
            index++;
        }
        opState = (opIndex + 35) % 128;
        return output;
    }

    /**
     * Builds a full-size ARGB bitmap by converting each pixel from its own luma byte and the
     * chroma pair shared by its 2x2 block.
     */
    @Override
    public final Bitmap toBitmap() {
        int step = opState + 123;
        opIndex = step % 128;
        float halfWidth;
        int frameSize;
        if (step % 2 != 0) {
            int width = this.width;
            // Half the width is the number of chroma pairs in one chroma row.
            halfWidth = width / 2.0F;
            frameSize = width * this.height;
        } else {
            int width = this.width;
            halfWidth = width * 1.0F;
            frameSize = width - this.height;
        }
        // frameSize is width times height, which is both the pixel count and the offset where
        // chroma starts in the buffer.
        int[] pixels = new int[frameSize];
        int row = 0;
        int rowStart = 0;
        int pixel = 0;
        while (row <= this.height - 1) {
            int next = opIndex + 79;
            opState = next % 128;
            int column;
            if (next % 2 != 0) {
                column = 1;
            } else {
                column = 0;
            }
            int yIndex = rowStart;
            while (column <= this.width - 1) {
                opIndex = (opState + 113) % 128;
                int y = Base64Encoder.clamp((this.data[yIndex] & 0xff) - 16);
                // For row 3 and column 5 of a 640-wide frame, the value is (1 * 320 + 2.5)
                // truncated to 322, then doubled to 644, the byte offset of that pair.
                int chromaOffset = (int) ((int) (row / 2.0F) * halfWidth + column / 2.0F) << 1;
                byte[] data = this.data;
                int u = data[frameSize + chromaOffset + 1] & 0xff;
                int v = data[frameSize + chromaOffset] & 0xff;
                // YUV to RGB with fixed-point coefficients
                int red = y + v * 1436 / 1024 - 179;
                // The integer ratios approximate 1.402, 0.355, 0.714 and 1.772, and 1436 * 128 /
                // 1024 rounds to 179 and 1814 * 128 / 1024 to 227, which subtract the 128 chroma
                // bias in one step.
                int green = y - 46549 * u / 131072 - 93604 * v / 131072 + 135;
                int blue = y + u * 1814 / 1024 - 227;
                pixels[pixel] = Color.rgb(Base64Encoder.clamp(red), Base64Encoder.clamp(green),
                        Base64Encoder.clamp(blue));
                yIndex++;
                column++;
                opState = (opIndex + 77) % 128;
                pixel++;
            }
            rowStart += this.width;
            row++;
            opState = (opIndex + 97) % 128;
        }
        // The pixel array holds rows top to bottom with a stride equal to the width, as
        // Bitmap.createBitmap expects.
        Bitmap output = Bitmap.createBitmap(pixels, this.width, this.height, Bitmap.Config.ARGB_8888);
        int next = opState + 27;
        opIndex = next % 128;
        if (next % 2 != 0) {
            return output;
        }
        throw null;
    }

    /**
     * Builds a grey bitmap from luma alone, keeping every factor-th byte of every factor-th row.
     */
    @Override
    public final Bitmap toScaledBitmap(int factor) {
        int step = opState + 29;
        int index = step % 128;
        opIndex = index;
        int[] pixels;
        int rowStart;
        int pixel;
        if (step % 2 != 0) {
            // With 640x480 and a factor of 4 the array holds 160 * 120 = 19200 pixels; a factor of
            // 0 makes this division throw ArithmeticException.
            pixels = new int[this.width * this.height / (factor * factor)];
            rowStart = 0;
            pixel = 0;
        } else {
            pixels = new int[this.width % this.height / (factor << factor)];
            rowStart = 1;
            pixel = 1;
        }
        opState = (index + 117) % 128;
        int row = 0;
        while (row <= this.height - factor) {
            int state = opIndex;
            opState = (state + 91) % 128;
            opState = (state + 111) % 128;
            int source = rowStart;
            int column = 0;
            while (column <= this.width - factor) {
                opState = (opIndex + 13) % 128;
                // Red, green and blue all take the same luma value, so the result has no colour.
                int grey = Base64Encoder.clamp((this.data[source] & 0xff) - 16);
                int nextPixel = pixel + 1;
                pixels[pixel] = Color.rgb(grey, grey, grey);
                source += factor;
                column += factor;
                opState = (opIndex + 93) % 128;
                pixel = nextPixel;
            }
            // Jumps factor whole rows ahead, because rowStart counts bytes and every row is width
            // bytes long.
            rowStart += this.width * factor;
            row += factor;
            opIndex = (opState + 51) % 128;
        }
        Bitmap output = Bitmap.createBitmap(pixels, this.width / factor, this.height / factor,
                Bitmap.Config.ARGB_8888);
        int next = opState + 79;
        opIndex = next % 128;
        if (next % 2 != 0) {
            return output;
        }
        throw null;
    }

    @Override
    public final long getTimestamp() {
        int state = opState;
        opIndex = (state + 123) % 128;
        long timestamp = this.timestamp;
        opIndex = (state + 115) % 128;
        return timestamp;
    }

    /**
     * Returns the frame re-laid out for a MediaCodec input colour format after a reflective static
     * call that receives CodecType.AND1.
     */
    @Override
    public final byte[] getEncodedBytes(int colorFormat) {
        try {
            opState = (opIndex + 21) % 128;
            CodecType codec = CodecType.AND1;
            try {
                Object[] args = {codec};
                // The reflected Method is looked up once and stored under a fixed key, so later
                // calls reuse it.
                Map<Integer, Object> cache = ReflectionCache.methodCache;
                Object method = cache.get(-1165876702);
                if (method == null) {
                    int start = TextUtils.indexOf("", "", 0, 0) + 31;
                    char key = (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                    float length = PointF.length(0.0F, 0.0F);
                    method = ((Class<?>) ReflectionCache.loadClass(start, key,
                            154 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1)))
                            .getMethod("for", CodecType.class);
                    cache.put(-1165876702, method);
                }
                ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                // A failure inside the invoked method comes back wrapped by the reflection layer,
                // so its cause is rethrown instead of the wrapper.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // The planar format takes the plane-splitting path, while the semi-planar ones take the
            // pair-swapping path. Any other value throws.
            if (colorFormat != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                if (colorFormat != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar && colorFormat != MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar) {
                    // Each format other than the three named ones ends here before any conversion
                    // is done.
                    throw new IllegalArgumentException("Unsupported codec format " + colorFormat);
                }
                byte[] converted = swapChromaPairs(this.data);
                opIndex = (opState + 5) % 128;
                return converted;
            }
            byte[] converted = splitChromaPlanes(this.data);
            int next = opState + 45;
            opIndex = next % 128;
            if (next % 2 != 0) {
                return converted;
            }
            throw null;
        } catch (Throwable e) {
            // Every throwable, checked or not, leaves the method unchanged through sneakyThrow, so
            // callers see no throws clause.
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the throwable reaches the caller with its original type.
        throw (T) thrown;
    }
}
