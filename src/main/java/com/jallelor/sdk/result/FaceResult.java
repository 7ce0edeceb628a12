/*
 * Pairs one frame's face path with the camera state behind it as an immutable value. Both fields
 * are final and annotated non-null, and they are read through accessors named like the fields.
 */
package com.jallelor.sdk.result;

import androidx.annotation.NonNull;

import com.jallelor.sdk.tracking.CameraState;

/**
 * The face check of one frame: its path and the light measures it rests on.
 */
public final class FaceResult {
    @NonNull
    private final FacePath path;
    @NonNull
    private final CameraState config;

    public FaceResult(@NonNull FacePath path, @NonNull CameraState config) {
        this.path = path;
        this.config = config;
    }

    @NonNull
    public FacePath path() {
        return path;
    }

    @NonNull
    public CameraState config() {
        return config;
    }
}
