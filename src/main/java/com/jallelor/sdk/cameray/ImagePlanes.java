/*
 * Adapts an Android camera Image to ImageSource. The constructor caches each plane and its
 * ByteBuffer by PlaneIndex, so later reads, stride queries and size queries use those cached
 * objects.
 */
package com.jallelor.sdk.cameray;

import android.media.Image;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

final class ImagePlanes implements ImageSource {
    private final Image image;

    private final Map<PlaneIndex, Image.Plane> planes = new HashMap<>();

    private final Map<PlaneIndex, ByteBuffer> buffers = new HashMap<>();

    @Override
    public final byte readByte(PlaneIndex planeIndex, int index) {
        // An absolute get, so the buffer position is neither used nor moved.
        return this.buffers.get(planeIndex).get(index);
    }

    public ImagePlanes(Image image) {
        this.image = image;
        // Each plane index maps to the image plane at its ordinal position
        for (PlaneIndex planeIndex : PlaneIndex.values()) {
            // A PlaneIndex's ordinal selects the plane, so the image needs at least as many planes
            // as PlaneIndex has values, or this throws.
            this.planes.put(planeIndex, image.getPlanes()[planeIndex.ordinal()]);
            this.buffers.put(planeIndex, image.getPlanes()[planeIndex.ordinal()].getBuffer());
        }
    }

    @Override
    public final int getWidth() {
        return this.image.getWidth();
    }

    @Override
    public final void readBytes(PlaneIndex planeIndex, int position, byte[] destination, int offset, int length) {
        ByteBuffer byteBuffer = this.buffers.get(planeIndex);
        ((Buffer) byteBuffer).position(position);
        // Throws BufferUnderflowException if fewer than length bytes remain after position.
        byteBuffer.get(destination, offset, length);
    }

    @Override
    public final int getHeight() {
        return this.image.getHeight();
    }

    @Override
    public final int getPixelStride(PlaneIndex planeIndex) {
        return this.planes.get(planeIndex).getPixelStride();
    }

    @Override
    public final int getRowStride(PlaneIndex planeIndex) {
        return this.planes.get(planeIndex).getRowStride();
    }
}
