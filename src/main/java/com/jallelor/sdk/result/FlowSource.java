package com.jallelor.sdk.result;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.Size;

import com.jallelor.sdk.cameray.CameraConfig;
import com.jallelor.sdk.cameray.Orientation;
import com.jallelor.sdk.config.SessionProfile;
import com.jallelor.sdk.utils.DeviceInfo;

import kotlinx.coroutines.flow.d0_2;
import kotlinx.coroutines.flow.p_2;
import kotlinx.coroutines.flow.q_2;
import kotlinx.coroutines.flow.u_2;

import org.jetbrains.annotations.NotNull;

/**
 * Several getters match CameraStreams exactly, among them getOrientation, getRotation,
 * getSurfaceTextures and getOverlayStateStream; keep those pairs in step.
 */
public interface FlowSource {
    @NotNull
    p_2<Result2> getResult2Stream();

    @NotNull
    q_2<Orientation> getOrientation();

    @NotNull
    q_2<Orientation> getDeviceOrientation();

    @NotNull
    q_2<DeviceInfo> getDeviceInfoFlow();

    @NotNull
    q_2<Size> getSurfaceSize();

    @NotNull
    u_2<CropRect> getCropRectFlow();

    @NotNull
    d0_2<Bitmap> getBitmapState();

    @NotNull
    p_2<Integer> getRotation();

    @NotNull
    d0_2<PathStatus.PreviewEvent> getPreviewEventState();

    @NotNull
    d0_2<String> getStringState();

    @NotNull
    u_2<PathStatus.PointEvent> getPointEventFlow();

    /**
     * Fully qualified because the imported cameray CameraConfig would clash. This is the only
     * getter not returning a kotlinx.coroutines.flow type.
     */
    @NotNull
    com.jallelor.sdk.session.CameraConfig.SessionSettings getSessionSettings();

    /**
     * The element type here is the imported cameray CameraConfig, not the session class above.
     */
    @NotNull
    d0_2<CameraConfig> getCameraStateFlow();

    @NotNull
    u_2<PathStatus.FaceState> getFaceStateFlow();

    @NotNull
    u_2<SessionEvents.ErrorState> getErrorStateFlow();

    @NotNull
    d0_2<SessionEvents.CaptureEvent> getCaptureEventState();

    @NotNull
    p_2<SurfaceTexture> getSurfaceTextures();

    @NotNull
    p_2<SessionEvents.OverlayState> getOverlayStateStream();

    @NotNull
    u_2<Step> getStepFlow();

    @NotNull
    u_2<SessionEvents.CaptureResult> getCaptureResultFlow();

    @NotNull
    d0_2<SessionProfile> getCameraInfoState();

    @NotNull
    d0_2<Size> getSizeState();
}
