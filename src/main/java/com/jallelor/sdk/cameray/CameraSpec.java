package com.jallelor.sdk.cameray;

/**
 * One camera of the device, as the enumerator lists it: its API, its index among the listed
 * cameras, its id and which way it faces.
 */
public interface CameraSpec {
    CameraApi getCameraApi();

    int getIndex();

    default String getIndexString() {
        return String.valueOf(getIndex());
    }

    /**
     * The id the platform opens the camera by; a Camera1 camera's is its index.
     */
    default String getId() {
        return getIndexString();
    }

    LensFacing getLensFacing();
}
