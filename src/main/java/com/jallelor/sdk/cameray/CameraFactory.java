package com.jallelor.sdk.cameray;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Builds the controller, specs and hardware level for a Context; only createCameraController
 * declares CameraException.
 */
public interface CameraFactory {

    CameraSession createCameraController(@NonNull Context context, boolean z, @NonNull CameraSpec shouldBeHidden, @NonNull CameraSession.SessionKind deprecatedCameraListener, @NonNull CameraSizeSelector cameraSizeSelector, @NonNull FrameAnalyzer frameAnalyzer) throws CameraException;

    CameraSpecs createCameraConfig(Context context, CameraApi cameraApi);

    HardwareLevel createCameraSession(Context context);
}
