package com.jallelor.sdk.cameray;

/**
 * The planes of a YUV_420_888 image, read by plane.
 */
interface ImageSource {
    /**
     * A plane; its ordinal is the plane's index in the image.
     */
    enum PlaneIndex {
        Y,
        U,
        V
    }

    byte readByte(PlaneIndex planeIndex, int index);

    void readBytes(PlaneIndex planeIndex, int position, byte[] destination, int offset, int length);

    int getWidth();

    int getHeight();

    int getPixelStride(PlaneIndex planeIndex);

    int getRowStride(PlaneIndex planeIndex);
}
