package com.jallelor.sdk.cameray;

import androidx.annotation.NonNull;

/**
 * What a session's camera is: which way it faces, how its image is turned, its zoom range and
 * focal length.
 */
public interface CameraConfig {
    Float getMaxZoom();

    @NonNull
    Orientation getOrientation();

    LensFacing getLensFacing();

    /**
     * The lens focal length in millimetres, 0 when the camera does not tell it.
     */
    @NonNull
    Number focalLength();
}
