/*
 * Declares the side of the session flows that consumers observe. Most members are read-only
 * StateFlow or SharedFlow, so callers can collect but not emit. A few, including screen events,
 * both orientations, frame-rate stats and surface size, stay mutable and can be written back.
 * StateFlow members always expose a current value; SharedFlow members carry events.
 */
package com.jallelor.sdk.result;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.Size;

import com.jallelor.sdk.cameray.CameraConfig;
import com.jallelor.sdk.cameray.Orientation;
import com.jallelor.sdk.config.SessionProfile;
import com.jallelor.sdk.utils.FrameRateStats;

import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.StateFlow;

import org.jetbrains.annotations.NotNull;

/**
 * Several getters match CameraStreams exactly, among them getOrientation, getPriority,
 * getSurfaceTextures and getOverlayStateStream; keep those pairs in step.
 */
public interface FlowSource {
    @NotNull
    MutableSharedFlow<ScreenEvent> getScreenEventStream();

    @NotNull
    MutableStateFlow<Orientation> getOrientation();

    @NotNull
    MutableStateFlow<Orientation> getDeviceOrientation();

    @NotNull
    MutableStateFlow<FrameRateStats> getFrameRateFlow();

    @NotNull
    MutableStateFlow<Size> getSurfaceSize();

    /**
     * Crop rectangles arrive here as a read-only SharedFlow, while CameraStreams exposes the same
     * CropRect type as a MutableStateFlow under getFrameSettings.
     */
    @NotNull
    SharedFlow<CropRect> getCropRectFlow();

    @NotNull
    StateFlow<Bitmap> getBitmapState();

    @NotNull
    MutableSharedFlow<Integer> getPriority();

    @NotNull
    StateFlow<PathStatus.PreviewEvent> getPreviewEventState();

    @NotNull
    StateFlow<String> getStringState();

    @NotNull
    SharedFlow<PathStatus.PointEvent> getPointEventFlow();

    com.jallelor.sdk.session.CameraConfig.SessionSettings getSessionSettings();

    @NotNull
    StateFlow<CameraConfig> getCameraConfigFlow();

    @NotNull
    SharedFlow<PathStatus.FaceState> getFaceStateFlow();

    @NotNull
    SharedFlow<SessionEvents.ErrorState> getErrorStateFlow();

    @NotNull
    StateFlow<SessionEvents.CaptureEvent> getCaptureEventState();

    @NotNull
    MutableSharedFlow<SurfaceTexture> getSurfaceTextures();

    @NotNull
    MutableSharedFlow<SessionEvents.OverlayState> getOverlayStateStream();

    @NotNull
    SharedFlow<Step> getStepFlow();

    @NotNull
    SharedFlow<SessionEvents.CaptureResult> getCaptureResultFlow();

    @NotNull
    StateFlow<SessionProfile> getProfileState();

    @NotNull
    StateFlow<Size> getSizeState();
}
