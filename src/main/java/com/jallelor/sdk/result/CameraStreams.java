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
import com.jallelor.sdk.session.SensorEvent;
import com.jallelor.sdk.session.SensorTypes;

import kotlinx.coroutines.flow.p_2;
import kotlinx.coroutines.flow.q_2;

import org.jetbrains.annotations.NotNull;

/**
 * Read-only view of the session's streams; reset() is the only member that is not a getter.
 */
public interface CameraStreams {
    @NotNull
    q_2<SessionProfile> getCameraState();

    @NotNull
    q_2<CameraConfig> getCameraConfig();

    @NotNull
    q_2<JalleLorState> getSdkState();

    @NotNull
    q_2<Size> getPreviewSize();

    @NotNull
    p_2<Integer> getRotation();

    /**
     * Shares its element type with getDeviceOrientation, so the compiler cannot catch the two
     * being swapped.
     */
    @NotNull
    q_2<Orientation> getOrientation();

    @NotNull
    q_2<CameraApi> getCameraError();

    @NotNull
    q_2<Orientation> getDeviceOrientation();

    @NotNull
    q_2<CodecSelector> getSessionState();

    @NotNull
    q_2<String> getCameraId();

    @NotNull
    q_2<PathStatus.PreviewEvent> getFacingState();

    /**
     * Same Size element type as getPreviewSize; callers pick between them by name alone.
     */
    @NotNull
    q_2<Size> getSurfaceSize();

    @NotNull
    q_2<CropRect> getFrameSettings();

    @NotNull
    q_2<String> getCameraName();

    @NotNull
    q_2<SessionEvents.CaptureEvent> getCameraMode();

    @NotNull
    q_2<Integer> getFrameCount();

    @NotNull
    q_2<Bitmap> getBitmapStream();

    @NotNull
    q_2<String> getTextStream();

    @NotNull
    q_2<SensorTypes> getEventStream();

    @NotNull
    q_2<Long> getTimestamps();

    @NotNull
    p_2<SurfaceTexture> getSurfaceTextures();

    /**
     * Same Bitmap element type as getBitmapStream, so mixing the two up is not a type error.
     */
    @NotNull
    q_2<Bitmap> getSecondaryBitmapStream();

    @NotNull
    p_2<String> getTextEvents();

    @NotNull
    p_2<FaceFeature> getFeatureStream();

    @NotNull
    p_2<SensorEvent> getResultStream();

    @NotNull
    p_2<Message> getMessageStream();

    @NotNull
    p_2<Outcome> getOutcomeStream();

    @NotNull
    p_2<ResultState> getResultStateStream();

    @NotNull
    p_2<EncodedFrame> getEncodedFrameStream();

    @NotNull
    p_2<FrameEvent> getFrameEventStream();

    @NotNull
    p_2<CameraCommand> getCameraCommandStream();

    @NotNull
    p_2<Result> getResultsStream();

    @NotNull
    p_2<CameraFrame> getCameraFrameStream();

    @NotNull
    p_2<CameraResult> getCameraResultStream();

    @NotNull
    p_2<CameraEvent> getCameraEventStream();

    @NotNull
    p_2<PathStatus.PointEvent> getPointEventStream();

    @NotNull
    p_2<PathStatus.FaceState> getFaceStateStream();

    @NotNull
    p_2<SessionEvents.OverlayState> getOverlayStateStream();

    @NotNull
    p_2<SessionEvents.CaptureResult> getCaptureResultStream();

    @NotNull
    p_2<SessionEvents.ErrorState> getErrorStateStream();

    @NotNull
    p_2<FrameData> getFrameDataStream();

    @NotNull
    p_2<Step> getStepStream();

    /**
     * FlowSource declares this with an identical signature, so one method serves a class
     * implementing both. Changing either signature breaks such a class.
     */
    @NotNull
    p_2<Result2> getResult2Stream();

    void reset();
}
