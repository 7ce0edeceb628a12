package com.jallelor.sdk.cameray;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Builds the controller, specs and hardware level for a Context; only createCameraController
 * declares CameraException.
 */
public interface CameraFactory {

    CameraSession createCameraController(@NonNull Context context, boolean usePrecapture, @NonNull CameraSpec camera, @NonNull CameraSession.Listener listener, @NonNull CameraSizeSelector cameraSizeSelector, @NonNull CameraSettings cameraSettings) throws CameraException;

    CameraSpecs listCameras(Context context, CameraApi cameraApi);

    HardwareLevel getHardwareLevel(Context context);
}
