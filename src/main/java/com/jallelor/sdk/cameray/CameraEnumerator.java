/*
 * Enumerates the device's cameras through either the legacy Camera API or Camera2, and wraps them
 * as CameraSpecs tagged with the API that found them. It also builds the matching session for a
 * chosen spec. listCameras dispatches on the requested API, while createCameraController reads the
 * spec's own API to choose Camera2Session (string id) or Camera1Session (integer index).
 * getHardwareLevel reuses the Camera2 enumeration and queries the first camera's characteristics.
 * Camera access failures are rethrown as CameraException with CAMERA_ERROR, and Lombok's
 * SneakyThrows lets them escape without a throws clause.
 */
package com.jallelor.sdk.cameray;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

public class CameraEnumerator implements CameraFactory {
    @Override
    public final CameraSpecs listCameras(Context context, CameraApi cameraApi) {
        // A null API, or any enum value other than the two handled, yields null rather than an
        // empty CameraSpecs.
        if (cameraApi != null) {
            switch (cameraApi) {
                case CAMERA1:
                    return listCamera1Cameras();
                case CAMERA2:
                    return enumerateCamera2Cameras(context);
                default:
                    break;
            }
        }
        return null;
    }

    @Override
    public final CameraSession createCameraController(@NonNull Context context, boolean shouldUsePrecapture, @NonNull CameraSpec camera, @NonNull CameraSession.Listener listener, @NonNull CameraSizeSelector cameraSizeSelector, @NonNull CameraSettings cameraSettings) throws CameraException {
        // Only CAMERA2 specs go to Camera2Session; every other spec is treated as Camera1 and
        // opened by its numeric index instead of its id.
        if (camera.getCameraApi() == CameraApi.CAMERA2) {
            return new Camera2Session(context, shouldUsePrecapture, camera.getId(), camera.getLensFacing(), listener, cameraSizeSelector, cameraSettings);
        }
        return new Camera1Session(camera.getIndex(), shouldUsePrecapture, camera.getLensFacing(), listener, cameraSizeSelector, cameraSettings);
    }

    /**
     * Reports the hardware level of the first Camera2 camera, falling back to
     * {@link HardwareLevel#CAMERA1} when it cannot be determined.
     */
    @Override
    @SneakyThrows
    public final HardwareLevel getHardwareLevel(Context context) {
        // Enumeration may throw CameraException here. When no Camera2 camera is found, the result
        // is null, not the CAMERA1 fallback.
        CameraSpec camera = enumerateCamera2Cameras(context).firstCamera();
        if (camera == null) {
            return null;
        }
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager != null) {
            try {
                Integer num = cameraManager.getCameraCharacteristics(camera.getId())
                        .get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                if (num != null) {
                    int intValue = num.intValue();
                    // Maps the platform level constant to the enum. An unrecognised value falls
                    // through to the CAMERA1 return below, as do a missing camera service and a
                    // null level.
                    switch (intValue) {
                        case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED:
                            return HardwareLevel.CAMERA2_LIMITED;
                        case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL:
                            return HardwareLevel.CAMERA2_FULL;
                        case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY:
                            return HardwareLevel.CAMERA2_LEGACY;
                        case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3:
                            return HardwareLevel.CAMERA2_LEVEL3;
                        case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_EXTERNAL:
                            return HardwareLevel.CAMERA2_EXTERNAL;
                        default:
                            break;
                    }
                }
            } catch (CameraAccessException | RuntimeException e) {
                e.printStackTrace();
                // Any access or runtime failure while reading characteristics becomes a
                // CameraException carrying the original message.
                throw new CameraException(CameraException.CameraErrorCode.CAMERA_ERROR, e.getLocalizedMessage());
            }
        }
        return HardwareLevel.CAMERA1;
    }

    @SneakyThrows
    private static CameraSpecs enumerateCamera2Cameras(Context context) {
        List<CameraSpec> cameras = new ArrayList<>();
        try {
            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            if (cameraManager != null) {
                String[] cameraIdList = cameraManager.getCameraIdList();
                int length = cameraIdList.length;
                for (int i = 0; i < length; i++) {
                    String cameraId = cameraIdList[i];
                    Integer num = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING);
                    if (num != null) {
                        // The spec's index is the list size at insertion, so cameras lacking
                        // LENS_FACING are skipped without leaving gaps. For example, with three
                        // ids where the second reports no facing, the first and third get indices
                        // 0 and 1.
                        cameras.add(new Camera2Spec(cameras.size(), toLensFacing(num.intValue()), cameraId));
                    }
                }
            }
            // An absent camera service produces an empty Camera2 list rather than an error.
            return new CameraSpecs(CameraApi.CAMERA2, cameras);
        } catch (CameraAccessException | RuntimeException e) {
            e.printStackTrace();
            throw new CameraException(CameraException.CameraErrorCode.CAMERA_ERROR, e.getLocalizedMessage());
        }
    }

    private static CameraSpecs listCamera1Cameras() {
        List<CameraSpec> cameras = new ArrayList<>();
        int numberOfCameras = android.hardware.Camera.getNumberOfCameras();
        // Indices run from 0 to getNumberOfCameras() minus one and are stored unchanged in
        // Camera1Spec; createCameraController later hands this index to Camera1Session.
        for (int i = 0; i < numberOfCameras; i++) {
            android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(i, cameraInfo);
            LensFacing lensFacing;
            // facing 0 is the back camera
            if (cameraInfo.facing != android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK) {
                lensFacing = LensFacing.FRONT;
            } else {
                lensFacing = LensFacing.BACK;
            }
            cameras.add(new Camera1Spec(i, lensFacing));
        }
        return new CameraSpecs(CameraApi.CAMERA1, cameras);
    }

    /**
     * Converts a Camera2 LENS_FACING constant. Back and any unrecognised value both map to BACK.
     */
    private static LensFacing toLensFacing(int i) {
        if (i == CameraCharacteristics.LENS_FACING_FRONT) {
            return LensFacing.FRONT;
        }
        if (i == CameraCharacteristics.LENS_FACING_EXTERNAL) {
            return LensFacing.EXTERNAL;
        }
        return LensFacing.BACK;
    }
}
