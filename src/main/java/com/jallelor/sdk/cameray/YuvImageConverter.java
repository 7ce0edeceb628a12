/*
 * Copies a camera Image's luma and chroma planes into compact arrays when it is constructed,
 * dropping row padding, and stamps the copy with the current clock time. After that the arrays are
 * only read. They can be repacked as planar or semi-planar YUV 4:2:0 bytes for a MediaCodec colour
 * format, turned into a full-colour bitmap, or reduced to a downscaled grayscale bitmap.
 */
package com.jallelor.sdk.cameray;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.Image;
import android.media.MediaCodecInfo;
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

/**
 * Convert Image object to YUV420
 */
public final class YuvImageConverter implements CameraFrame {

    private final int width;
    private final int height;

    private final byte[] yPlane;
    private final byte[] uPlane;
    private final byte[] vPlane;
    private final List<SensorSample> sensorSamples = new ArrayList<>();
    private final long timestamp;

    YuvImageConverter(Image image) {
        this(new ImagePlanes(image));
    }

    /**
     * Width and height must be even, because the chroma arrays hold width*height/4 samples, one
     * per 2x2 block of pixels.
     */
    private YuvImageConverter(ImageSource imageSource) {
        width = imageSource.getWidth();
        height = imageSource.getHeight();

        int ySize = width * height;
        yPlane = new byte[ySize];
        int pos = 0;
        for (int row = 0; row < height; row++) {
            ImageSource.PlaneIndex plane = ImageSource.PlaneIndex.Y;
            // Each row starts at row*rowStride, and only width bytes are taken, which drops any
            // padding. For example, with width 640 and row stride 704, row 2 is read from offset
            // 1408 into yPlane at 1280.
            imageSource.readBytes(plane, row * imageSource.getRowStride(plane), yPlane, pos, width);
            pos += width;
        }

        int uPlanePixelStride = imageSource.getPixelStride(ImageSource.PlaneIndex.U);
        int uPlaneRowStride = imageSource.getRowStride(ImageSource.PlaneIndex.U);
        int uvSize = ySize / 4;
        uPlane = new byte[uvSize];
        vPlane = new byte[uvSize];
        int columns = width / 2;
        int rows = height / 2;
        int chromaPos = 0;
        int srcIndex = 0;

        for (int r = 0; r < rows; r += 1) {
            for (int c = 0; c < columns; c += 1) {
                // V is read at the same index, using U's pixel and row strides, so both chroma
                // planes must share the same layout.
                uPlane[chromaPos] = imageSource.readByte(ImageSource.PlaneIndex.U, srcIndex);
                vPlane[chromaPos] = imageSource.readByte(ImageSource.PlaneIndex.V, srcIndex);
                chromaPos += 1;
                srcIndex += uPlanePixelStride;
            }
            // Skips the rest of the source row, so the next row starts at (r+1)*rowStride. With
            // 320 columns, pixel stride 2 and row stride 704, this adds 64.
            srcIndex += uPlaneRowStride - (columns * uPlanePixelStride);
        }
        timestamp = Clock.INSTANCE.now();
    }

    // Y plane, followed by the whole U plane and then the whole V plane
    private byte[] toPlanarBytes() {
        int ySize = width * height;
        // For 640x480, ySize is 307200 and the output holds 460800 bytes: U starts at 307200 and V
        // at 384000.
        byte[] output = new byte[(int) (ySize * 1.5F)];
        System.arraycopy(yPlane, 0, output, 0, yPlane.length);
        System.arraycopy(uPlane, 0, output, ySize, uPlane.length);
        System.arraycopy(vPlane, 0, output, ySize + uPlane.length, vPlane.length);
        return output;
    }

    // Y plane, followed by U and V samples interleaved
    private byte[] toSemiPlanarBytes() {
        int pos = width * height;
        byte[] output = new byte[(int) (pos * 1.5F)];
        System.arraycopy(yPlane, 0, output, 0, yPlane.length);
        // U goes at each even offset from ySize and V right after it, so chroma sample 0 lands at
        // 307200 and 307201 for a 640x480 frame.
        for (int src = 0; src < uPlane.length; src++) {
            int next = pos + 1;
            output[pos] = uPlane[src];
            pos += 2;
            output[next] = vPlane[src];
        }
        return output;
    }

    @Override
    public final Bitmap toBitmap() {
        float scaleX = width / 2.0F;
        int[] pixels = new int[yPlane.length];
        int rowStart = 0;
        int pixel = 0;
        for (int y = 0; y < height; y++) {
            int yIndex = rowStart;
            for (int x = 0; x < width; x++) {
                // Each 2x2 pixel block shares one chroma sample. For width 640, y=5 and x=7, this
                // gives 2*320 + 3.5, truncated to 643.
                int index = (int) ((int) (y / 2.0F) * scaleX + x / 2.0F);
                int c = Base64Encoder.clamp((yPlane[yIndex] & 0xFF) - 16);
                int u = uPlane[index] & 0xFF;
                int v = vPlane[index] & 0xFF;
                // YUV to RGB with BT.601 coefficients in fixed point
                int r = c + v * 1436 / 1024 - 179;
                int g = c - 46549 * u / 131072 - v * 93604 / 131072 + 135;
                int b = c + u * 1814 / 1024 - 227;
                pixels[pixel] = Color.rgb(Base64Encoder.clamp(r), Base64Encoder.clamp(g), Base64Encoder.clamp(b));
                yIndex++;
                pixel++;
            }
            rowStart += width;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public final Bitmap toScaledBitmap(int scale) {
        // Scale 0 throws ArithmeticException here. For 640x480 at scale 4, this makes 19200
        // pixels, a 160x120 bitmap.
        int[] pixels = new int[yPlane.length / (scale * scale)];
        int pixel = 0;
        int rowStart = 0;
        // grayscale from the luma plane, taking every scale-th sample
        for (int row = 0; row <= height - scale; row += scale) {
            int xIndex = rowStart;
            for (int x = 0; x <= width - scale; x += scale) {
                int c = Base64Encoder.clamp((yPlane[xIndex] & 0xFF) - 16);
                pixels[pixel] = Color.rgb(c, c, c);
                pixel++;
                xIndex += scale;
            }
            rowStart += width * scale;
        }
        return Bitmap.createBitmap(pixels, width / scale, height / scale, Bitmap.Config.ARGB_8888);
    }

    @Override
    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public final byte[] getEncodedBytes(int colorFormat) {
        try {
            // Before any layout is produced, the method "for" is looked up reflectively on a class
            // resolved by ReflectionCache, cached under a fixed key, and called statically with
            // CodecType.AND1. Because this happens first, it runs even when the format is
            // unsupported.
            Object[] args = new Object[]{CodecType.AND1};
            Map<Integer, Object> methodCache = ReflectionCache.methodCache;
            Object method = methodCache.get(-1165876702);
            if (method == null) {
                int first = (ViewConfiguration.getPressedStateDuration() >> 16) + 31;
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                method = ((Class) ReflectionCache.loadClass(first,
                        (char) (1 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)),
                        154 - (ViewConfiguration.getTouchSlop() >> 8)))
                        .getMethod("for", CodecType.class);
                methodCache.put(-1165876702, method);
            }
            ((Method) method).invoke(null, args);
        } catch (Throwable e) {
            // An invocation failure wraps the real exception, so its cause is rethrown when
            // present, and the throwable itself otherwise. Both are rethrown unchecked.
            Throwable cause = e.getCause();
            if (cause != null) {
                throw sneakyThrow(cause);
            }
            throw sneakyThrow(e);
        }
        // Both semi-planar formats share one interleaved layout. Any other format throws
        // IllegalArgumentException.
        switch (colorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                return toPlanarBytes();
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
                return toSemiPlanarBytes();
            default:
                throw new IllegalArgumentException("Unsupported codec format " + colorFormat);
        }
    }

    /**
     * The unchecked cast to T is erased, so a checked throwable leaves without being declared. The
     * RuntimeException return type lets callers write throw, which marks the path as ending.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
