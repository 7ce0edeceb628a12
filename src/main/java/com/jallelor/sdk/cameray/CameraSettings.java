package com.jallelor.sdk.cameray;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Both index and ratio methods require a non-null CameraApi argument.
 */
public interface CameraSettings {
    double getZoomRatio(@NonNull CameraApi cameraApi, Float maxZoom);

    int getZoomIndex(@NonNull CameraApi cameraApi, Float maxZoom, List<Integer> zoomRatios);

    Double getScore();
}
