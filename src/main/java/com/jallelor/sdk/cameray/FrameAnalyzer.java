package com.jallelor.sdk.cameray;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Both counting and ratio methods require a non-null CameraApi argument.
 */
public interface FrameAnalyzer {
    double computeRatio(@NonNull CameraApi cameraApi, Float f);

    int countMatches(@NonNull CameraApi cameraApi, Float f, List<Integer> list);

    Double getScore();
}
