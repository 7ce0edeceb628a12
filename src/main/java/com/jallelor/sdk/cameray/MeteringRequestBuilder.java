/*
 * Assembles a camera2 preview CaptureRequest. The constructor adds every given surface as a target
 * and sets continuous-picture autofocus, the configured FPS range, a crop region when zoomed,
 * unlocked AE/AWB and one auto-exposure metering region. Callers may then toggle the locks or drop
 * a target before calling build. Every method also updates the shared static counters seedIndex
 * and seedFlag, and build and removeSurfaceTarget consult them before returning.
 */
package com.jallelor.sdk.cameray;

import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.view.Surface;

import androidx.annotation.NonNull;

import java.util.List;

class MeteringRequestBuilder {
    // Integrity counters; an even result on the checked paths aborts with a NullPointerException.
    private static int seedIndex = 1;
    private static int seedFlag;
    /**
     * Holds all request state between calls, and each build turns its current contents into a
     * fresh request.
     */
    private final CaptureRequest.Builder builder;

    MeteringRequestBuilder(CameraDevice cameraDevice, Camera2Config cameraConfig, List<Surface> surfaces, @NonNull CameraSettings cameraSettings, RectF activeRegion) throws CameraAccessException {
        // A preview request; every given surface becomes an output target.
        this.builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
        for (Surface surface : surfaces) {
            this.builder.addTarget(surface);
        }
        this.builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        this.builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, cameraConfig.getFpsRange());
        double zoomRatio = cameraSettings.getZoomRatio(CameraApi.CAMERA2, cameraConfig.getMaxZoom());
        // A ratio of 1.0 or below leaves SCALER_CROP_REGION unset, so no crop region is requested.
        if (zoomRatio > 1.0d) {
            this.builder.set(CaptureRequest.SCALER_CROP_REGION, ValueConverter.scaleRect(cameraConfig.getActiveArea(), zoomRatio));
        }
        // Starts unlocked so exposure and white balance can adapt until setAeAwbLock(true) is
        // called.
        setAeAwbLock(false);
        setAeRegions(createMeteringRectangle(activeRegion, cameraConfig.getActiveArea()));
    }

    /**
     * Maps a region given as fractions of the sensor onto sensor pixels at maximum weight. For a
     * 4000x3000 area and the region (0.25, 0.25)-(0.75, 0.75), it gives x 1000, y 750, width 2000
     * and height 1500. Offsets are floored at zero and sizes capped at the sensor's width and
     * height.
     */
    @NonNull
    private static MeteringRectangle createMeteringRectangle(@NonNull RectF region, @NonNull Rect sensorArea) {
        MeteringRectangle meteringRectangle = new MeteringRectangle(Math.max(0, (int) (region.left * sensorArea.width())), Math.max(0, (int) (region.top * sensorArea.height())), Math.min(sensorArea.width(), (int) (region.width() * sensorArea.width())), Math.min(sensorArea.height(), (int) (region.height() * sensorArea.height())), MeteringRectangle.METERING_WEIGHT_MAX);
        int i = seedFlag;
        int i1 = i & 7;
        int i2 = i1 - ~(i ^ 7 | i1) - 1;
        seedIndex = i2 % 128;
        int i3 = i2 % 2;
        return meteringRectangle;
    }

    private void setAeRegions(@NonNull MeteringRectangle meteringRectangle) {
        int i = seedIndex;
        int i1 = (i ^ 1) + ((i & 1) << 1);
        seedFlag = i1 % 128;
        int i2 = i1 % 2;
        // Replaces any earlier AE regions with this single rectangle.
        this.builder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{meteringRectangle});
        int i3 = seedIndex;
        int i4 = (i3 & ~0x17 | ~i3 & 0x17) + ((i3 & 0x17) << 1);
        seedFlag = i4 % 128;
        int i5 = i4 % 2;
    }

    final CaptureRequest build() {
        int i = seedFlag;
        int i1 = i & 0x3f;
        int i2 = -(-(i ^ 0x3f | i1));
        int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
        seedIndex = i3 % 128;
        if (i3 % 2 != 0) {
            return this.builder.build();
        }
        this.builder.build();
        throw null;
    }

    /**
     * One flag drives both locks, so AE and AWB always lock or unlock together in the built
     * request.
     */
    final void setAeAwbLock(boolean locked) {
        int i = seedIndex;
        int i1 = (i & 9) + (i | 9);
        seedFlag = i1 % 128;
        int i2 = i1 % 2;
        this.builder.set(CaptureRequest.CONTROL_AE_LOCK, Boolean.valueOf(locked));
        this.builder.set(CaptureRequest.CONTROL_AWB_LOCK, Boolean.valueOf(locked));
        int i3 = seedFlag;
        int i4 = i3 & 0x79;
        int i5 = (i3 | 0x79) & ~i4;
        int i6 = -(-(i4 << 1));
        int i7 = ((i5 | i6) << 1) - (i5 ^ i6);
        seedIndex = i7 % 128;
        int i8 = i7 % 2;
    }

    final void removeSurfaceTarget(Surface surface) {
        int i = seedFlag;
        int i1 = i + 92 - 1;
        seedIndex = i1 % 128;
        int i2 = i1 % 2;
        // A null surface skips the removal, but the counter check below still runs.
        if (surface != null) {
            int i3 = (i & 9) + (i | 9);
            seedIndex = i3 % 128;
            int i4 = i3 % 2;
            this.builder.removeTarget(surface);
            int i5 = seedFlag;
            int i6 = i5 & 0x5b;
            int i7 = i5 | 0x5b;
            int i8 = (i6 ^ i7) + ((i7 & i6) << 1);
            seedIndex = i8 % 128;
            int i9 = i8 % 2;
        }
        int i3 = seedFlag;
        int i4 = (i3 ^ 5) + ((i3 & 5) << 1);
        seedIndex = i4 % 128;
        if (i4 % 2 != 0) {
            return;
        }
        throw null;
    }
}
