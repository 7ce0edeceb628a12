/*
 * Declares a hub of Kotlin coroutine flows through which camera, encoder, sensor, face and session
 * components publish and observe data. Each getter returns a mutable flow, so any holder of this
 * interface can both emit into it and collect from it. The MutableStateFlow members always hold a
 * current value that a new collector receives at once, such as the profile, preview size or camera
 * id. The MutableSharedFlow members carry streams of events and data such as encoded frames,
 * sensor readings and results. reset is the only member that is not a flow getter.
 */
package com.jallelor.sdk.result;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.Size;

import com.jallelor.sdk.JalleLorState;
import com.jallelor.sdk.cameray.CameraApi;
import com.jallelor.sdk.cameray.CameraConfig;
import com.jallelor.sdk.cameray.CameraFrame;
import com.jallelor.sdk.cameray.Orientation;
import com.jallelor.sdk.codec.CodecSelector;
import com.jallelor.sdk.config.SessionProfile;
import com.jallelor.sdk.face.model.FaceFeature;
import com.jallelor.sdk.session.FrameData;
import com.jallelor.sdk.session.SensorReading;
import com.jallelor.sdk.session.SensorTypes;

import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;

import org.jetbrains.annotations.NotNull;

public interface CameraStreams {
    @NotNull
    MutableStateFlow<SessionProfile> getProfile();

    @NotNull
    MutableStateFlow<CameraConfig> getCameraConfig();

    @NotNull
    MutableStateFlow<JalleLorState> getSdkState();

    @NotNull
    MutableStateFlow<Size> getPreviewSize();

    /**
     * Priority is a MutableSharedFlow rather than a state flow, so unlike its neighbours it does
     * not guarantee a current value to read; what a late collector sees depends on how the
     * implementation builds the flow.
     */
    @NotNull
    MutableSharedFlow<Integer> getPriority();

    @NotNull
    MutableStateFlow<Orientation> getOrientation();

    @NotNull
    MutableStateFlow<CameraApi> getCameraApi();

    @NotNull
    MutableStateFlow<Orientation> getDeviceOrientation();

    @NotNull
    MutableStateFlow<CodecSelector> getCodec();

    @NotNull
    MutableStateFlow<String> getCameraId();

    /**
     * PathStatus.PreviewEvent is kept as a state flow, while PathStatus.PointEvent and
     * PathStatus.FaceState further down are shared flows, so only the preview event always has a
     * latest value.
     */
    @NotNull
    MutableStateFlow<PathStatus.PreviewEvent> getPreviewEvent();

    @NotNull
    MutableStateFlow<Size> getSurfaceSize();

    @NotNull
    MutableStateFlow<CropRect> getFrameSettings();

    @NotNull
    MutableStateFlow<String> getEncoderName();

    @NotNull
    MutableStateFlow<SessionEvents.CaptureEvent> getCaptureEvent();

    @NotNull
    MutableStateFlow<Integer> getFrameCount();

    @NotNull
    MutableStateFlow<Bitmap> getBitmapStream();

    @NotNull
    MutableStateFlow<String> getTextStream();

    @NotNull
    MutableStateFlow<SensorTypes> getSensorTypes();

    @NotNull
    MutableStateFlow<Long> getSensorPeriod();

    /**
     * Surface textures travel through a shared flow rather than a state flow, so no latest texture
     * is guaranteed to be held for later collectors.
     */
    @NotNull
    MutableSharedFlow<SurfaceTexture> getSurfaceTextures();

    @NotNull
    MutableStateFlow<Bitmap> getSecondaryBitmapStream();

    @NotNull
    MutableSharedFlow<String> getTextEvents();

    @NotNull
    MutableSharedFlow<FaceFeature> getFeatureStream();

    @NotNull
    MutableSharedFlow<SensorReading> getSensorReadings();

    @NotNull
    MutableSharedFlow<Message> getMessageStream();

    @NotNull
    MutableSharedFlow<Outcome> getOutcomeStream();

    @NotNull
    MutableSharedFlow<EncoderState> getEncoderStateStream();

    @NotNull
    MutableSharedFlow<FrameEncoded> getEncodedFrameStream();

    @NotNull
    MutableSharedFlow<FrameEvent> getFrameEventStream();

    @NotNull
    MutableSharedFlow<CameraCommand> getCameraCommandStream();

    @NotNull
    MutableSharedFlow<Result> getResultsStream();

    @NotNull
    MutableSharedFlow<CameraFrame> getCameraFrameStream();

    @NotNull
    MutableSharedFlow<CameraResult> getCameraResultStream();

    @NotNull
    MutableSharedFlow<CameraEvent> getCameraEventStream();

    @NotNull
    MutableSharedFlow<PathStatus.PointEvent> getPointEventStream();

    @NotNull
    MutableSharedFlow<PathStatus.FaceState> getFaceStateStream();

    @NotNull
    MutableSharedFlow<SessionEvents.OverlayState> getOverlayStateStream();

    @NotNull
    MutableSharedFlow<SessionEvents.CaptureResult> getCaptureResultStream();

    @NotNull
    MutableSharedFlow<SessionEvents.ErrorState> getErrorStateStream();

    @NotNull
    MutableSharedFlow<FrameData> getFrameDataStream();

    @NotNull
    MutableSharedFlow<Step> getStepStream();

    @NotNull
    MutableSharedFlow<ScreenEvent> getScreenEventStream();

    void reset();
}
