/*
 * Captures, once at construction, what a Camera2 device reports: sensor orientation adjusted for
 * portrait, active array, SurfaceTexture output sizes and the size chosen from them, frame rate
 * range and focal length. Construction throws CameraException when the orientation or stream
 * configuration is missing, so any instance has both; afterwards no method changes a field, and
 * the size getters hand out copies.
 */
package com.jallelor.sdk.cameray;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Range;
import android.util.Size;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A class that pulls together information about a camera - much of which shouldn't change once the code has initialised.
 */
public final class Camera2Config implements CameraConfig {
    private final @NonNull String cameraId;
    /**
     * The SurfaceTexture output sizes, rebuilt in the order the map lists them.
     */
    protected final List<Size> outputSizes;
    private final @NonNull LensFacing lensFacing;
    /**
     * Stored as given and may be null; getMaxZoom returns it unchanged.
     */
    private final Float maxZoom;
    private final @NonNull Size selectedSize;
    private final Range<Integer> fpsRange;
    private final Rect activeArea;
    private final Float focalLength;
    /**
     * Assigned only in the constructor, though not final.
     */
    private Orientation orientation;

    /**
     * Package-private, so only this package builds configs; maxZoom is taken as given rather than
     * read from the characteristics.
     */
    Camera2Config(@NonNull String cameraId, boolean portrait, @NonNull LensFacing lensFacing, @NonNull CameraCharacteristics cameraCharacteristics, Float maxZoom, @NonNull CameraSizeSelector sizeSelector) throws CameraException {
        this.cameraId = cameraId;
        this.lensFacing = lensFacing;
        this.maxZoom = maxZoom;
        final StreamConfigurationMap streamConfigurationMap = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

        Integer orientationDegrees = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        // A missing sensor orientation or stream configuration map fails construction with
        // CAMERA_ERROR. The orientation is checked first, so its error wins when both are missing.
        if (orientationDegrees == null) {
            throw new CameraException(CameraException.CameraErrorCode.CAMERA_ERROR, "Camera orientation unavailable");
        } else {
            if (portrait) {
                // In portrait, the sensor orientation is rotated by 270 degrees and wrapped into 0
                // to 359. For example, 90 becomes 0, 270 becomes 180 and 0 becomes 270.
                orientationDegrees = (orientationDegrees + 270) % 360;
            }
            orientation = Orientation.fromDegrees(orientationDegrees);
        }

        // This is not checked, so getActiveArea may return null.
        activeArea = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);

        if (streamConfigurationMap == null) {
            throw new CameraException(CameraException.CameraErrorCode.CAMERA_ERROR, "StreamConfiguration unavailable");
        } else {
            // Sizes are copied into a new list so the selector and this class work on their own
            // copy.
            final List<Size> outputSizes = new ArrayList<>();
            for (Size outputSize : streamConfigurationMap.getOutputSizes(SurfaceTexture.class)) {
                outputSizes.add(new Size(outputSize.getWidth(), outputSize.getHeight()));
            }
            this.outputSizes = outputSizes;
        }

        // This must run after outputSizes is assigned, because the selector picks from that list.
        this.selectedSize = sizeSelector.selectSize(this.outputSizes);

        // These are read only after both checks pass, so a camera missing either never reaches
        // them.
        this.fpsRange = FpsRangeSelector.getFpsRange(cameraCharacteristics);
        this.focalLength = ValueConverter.getFocalLength(cameraCharacteristics);
    }

    @Override
    public final @NonNull Number focalLength() {
        // Returns a Number so that callers get 0 rather than null when no focal length was read.
        return focalLength != null ? focalLength : 0f;
    }

    @Override
    public final Float getMaxZoom() {
        return maxZoom;
    }

    @Override
    public final @NonNull
    Orientation getOrientation() {
        return orientation;
    }

    @Override
    public final LensFacing getLensFacing() {
        return lensFacing;
    }

    /**
     * Package-private, like getCameraId and getSelectedSizeCopy, so only this package can read it.
     */
    final Range<Integer> getFpsRange() {
        return fpsRange;
    }

    final @NonNull String getCameraId() {
        return cameraId;
    }

    public final Size getSelectedSize() {
        // Returns a fresh Size on each call.
        return new Size(selectedSize.getWidth(), selectedSize.getHeight());
    }

    /**
     * The same copy as getSelectedSize, but package-private and marked non-null.
     */
    final @NonNull Size getSelectedSizeCopy() {
        return new Size(selectedSize.getWidth(), selectedSize.getHeight());
    }

    public final Rect getActiveArea() {
        return activeArea;
    }
}
