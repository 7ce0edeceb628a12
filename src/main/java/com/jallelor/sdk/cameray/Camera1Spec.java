/*
 * Immutable value holding a camera's numeric index and lens facing, reported through CameraSpec as
 * a Camera1 API camera.
 */
package com.jallelor.sdk.cameray;

import androidx.annotation.NonNull;

/**
 * The specification of the camera to be used when using the Camera1 API
 */
public final class Camera1Spec implements CameraSpec {
    private final LensFacing lensFacing;
    private final int index;

    /**
     * Stores the index as given, with no range check, so negative values pass through unchanged.
     */
    public Camera1Spec(int index, @NonNull LensFacing lensFacing) {
        this.index = index;
        this.lensFacing = lensFacing;
    }

    @Override
    public final CameraApi getCameraApi() {
        return CameraApi.CAMERA1;
    }

    @Override
    public final int getIndex() {
        return index;
    }

    @Override
    public final String getIndexString() {
        // Concatenating with an empty string gives the decimal form, so index 3 becomes "3".
        return getIndex() + "";
    }

    @Override
    public final LensFacing getLensFacing() {
        return lensFacing;
    }

    @NonNull
    @Override
    public final String toString() {
        return "Camera1Spec{" +
                "index=" + index +
                ", cameraLensFacing=" + lensFacing +
                '}';
    }
}
