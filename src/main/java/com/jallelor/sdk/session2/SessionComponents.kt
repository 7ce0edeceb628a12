/*
 * Implements SessionEnvironment for one streaming session identified by token and streamUrl.
 * Components rarely reference each other directly; each receives flows from the single
 * CameraStreams instance, so they are connected through shared streams, as with cameraFrameStream,
 * which cameraController gets as is while cameraDevice gets a read-only view. captureSession ties
 * the heavy components together and sessionControl wraps it, so the first read of sessionControl
 * builds them in the order their constructor arguments are evaluated.
 */
package com.jallelor.sdk.session2

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.FaceDetector

import com.jallelor.sdk.CallbackNames
import com.jallelor.sdk.component.SessionControl
import com.jallelor.sdk.session.CameraConfig
import com.jallelor.sdk.session.CameraSession
import com.jallelor.sdk.result.FeatureExtractor
import com.jallelor.sdk.session.CameraController
import com.jallelor.sdk.session.FrameEncoder
import com.jallelor.sdk.session.SensorTypes
import com.jallelor.sdk.component.SessionRecorder
import com.jallelor.sdk.session.CameraInfoProvider
import com.jallelor.sdk.contract.Recorder
import com.jallelor.sdk.session.AttestationPayload
import com.jallelor.sdk.session.SensorSampler
import com.jallelor.sdk.state2.Streamer
import com.jallelor.sdk.result.CameraCapture
import com.jallelor.sdk.result.CameraStreams
import com.jallelor.sdk.result.Signer
import com.jallelor.sdk.result.SensorSource
import com.jallelor.sdk.state2.SessionScope
import com.jallelor.sdk.core.AttestationInfo
import com.jallelor.sdk.core.AttestationType
import com.jallelor.sdk.host.HostEnvironment
import com.jallelor.sdk.environment.SessionEnvironment
import com.jallelor.sdk.pipeline.SessionStats
import com.jallelor.sdk.request.CameraRequest
import com.jallelor.sdk.ui.ScanDetails
import com.jallelor.sdk.extensions.EventReporter
import com.jallelor.sdk.extensions.EventTracker

import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOf

/**
 * Wires the session components around one shared CameraStreams, ScanResult and event reporter.
 * Most parts are lazy, but sensorSource, features, eventReporter, events, debugInfo and the recorder
 * are built during construction.
 */
class SessionComponents(
    private val host: HostEnvironment,
    private val streamUrl: String,
    private val token: String,
    val cameraConfig: CameraConfig,
    private val attestationType: AttestationType
) : SessionEnvironment {

    private var surfaceTexture: SurfaceTexture? = null

    /**
     * Eager initializers below read this, so host.context is fetched while the controller is being
     * constructed.
     */
    override val sessionContext: Context by lazy {
        host.context
    }

    /**
     * Although lazy, it is first read by the eager sensorSource initializer, so it is created
     * during construction; every component gets this same instance.
     */
    override val streams: CameraStreams by lazy {
        ConnectingStateProvider()
    }

    /**
     * The one SessionProvider instance goes to both cameraController and attestation, so they see
     * the same scan details.
     */
    override val scanResult: ScanDetails by lazy {
        SessionProvider()
    }

    /**
     * The first access builds captureSession and, through it, the cameraController, encoder, camera
     * device, transport, attestation and camera feed.
     */
    val sessionControl: SessionControl by lazy {
        SessionControl(
            token,
            streams.sdkState.asStateFlow(),
            captureSession
        )
    }

    /**
     * surfaceTexture is read only once, on first access. Later assignments to the field do not
     * reach CameraRequest.
     */
    private val cameraFeed: CameraRequest by lazy {
        CameraRequest(
            sessionContext,
            cameraConfig,
            surfaceTexture
        )
    }

    /**
     * Gets cameraConfig, previewSize, cameraApi and orientation without asStateFlow, so it holds
     * write access to streams that encoder and debugInfo receive only as read-only views.
     */
    private val cameraController: CameraController by lazy {
        CameraController(
            sessionContext,
            streams.cameraConfig,
            streams.previewSize,
            streams.cameraEventStream.asSharedFlow(),
            streams.cameraResultStream,
            streams.cameraFrameStream,
            events.cameraStats(),
            streams.cameraApi,
            streams.surfaceTextures.asSharedFlow(),
            streams.cameraCommandStream,
            streams.orientation,
            cameraConfig.displayOptions,
            scanResult
        )
    }

    /**
     * Reads camera config, preview size and codec through read-only views, but receives
     * encoderName, encoderStateStream and encodedFrameStream as is; debugInfo reads encoderName
     * back as a StateFlow.
     */
    private val encoder: FrameEncoder by lazy {
        FrameEncoder(
            sessionContext,
            streams.cameraConfig.asStateFlow(),
            streams.previewSize.asStateFlow(),
            streams.codec.asStateFlow(),
            streams.encoderName,
            streams.frameEventStream.asSharedFlow(),
            streams.encoderStateStream,
            streams.encodedFrameStream,
            events.encoderStats()
        )
    }

    /**
     * Created eagerly with this; CaptureBuilder's constructor only stores the reference, and its
     * lazy helpers read the environment later, when buildCapture runs.
     */
    private val captureBuilder = CaptureBuilder(this)

    /**
     * Receives the same captureBuilder instance, so any pipeline built through it appears in that
     * builder's result.
     */
    private val cameraDevice: CameraCapture by lazy {
        // Takes captureOptions from cameraConfig, the same config whose displayOptions and
        // transportOptions go to cameraController and transport.
        CameraSession(
            sessionContext,
            captureBuilder,
            cameraConfig.captureOptions,
            streams.profile.asStateFlow(),
            streams.cameraConfig.asStateFlow(),
            streams.cameraFrameStream.asSharedFlow(),
            streams.resultsStream,
            events.faceDetectorStats()
        )
    }

    // Android sensor type ids: accelerometer, linear acceleration, gyroscope, gravity, rotation vector
    private val sensorSource: SensorSource = SensorSource(
        sessionContext,
        streams.sensorReadings,
        streams.sensorTypes,
        SensorTypes(setOf(1, 10, 4, 9, 11)),
        streams.sensorPeriod
    )

    /**
     * This is eager and reads sensorSource, so it must stay declared after it.
     */
    override val features: FeatureExtractor = SensorSampler(
        sensorSource,
        streams.sensorReadings.asSharedFlow(),
        streams.sensorPeriod
    )

    /**
     * Must stay above events and debugInfo, which read it during construction. Kotlin runs non-lazy
     * initializers in declaration order, so if it were moved below them it would still be null
     * when they run.
     */
    private val eventReporter: EventTracker = EventReporter(sessionContext)

    /**
     * Evaluated during construction, after eventReporter exists; the stats given to
     * cameraController, encoder, cameraDevice and transport all come from this value.
     */
    override val events: SessionStats = eventReporter.eventSource

    /**
     * The only component given streamUrl, alongside the token and the transport options from
     * cameraConfig.
     */
    private val transport: Streamer by lazy {
        Streamer(
            sessionContext,
            streamUrl,
            token,
            cameraConfig.transportOptions,
            streams.messageStream.asSharedFlow(),
            streams.outcomeStream,
            streams.priority,
            events.sentBytes()
        )
    }

    /**
     * Keeps the signer instance taken at creation, although the signer getter reads host on
     * every access.
     */
    private val attestation: AttestationInfo by lazy {
        AttestationPayload(
            token,
            cameraConfig,
            scanResult,
            streams.sensorTypes.asStateFlow(),
            signer,
            attestationType
        )
    }

    /**
     * Every component here gets the same streams and eventReporter instances, so they share state
     * through them.
     */
    private val captureSession: SessionScope by lazy {
        // Kotlin evaluates arguments left to right, so cameraController and encoder are built
        // first, signer is then read from host, and cameraDevice, transport, attestation and
        // cameraFeed follow; attestation reads signer again on its own.
        SessionScope(
            sessionContext,
            streams,
            token,
            cameraController,
            encoder,
            signer,
            cameraDevice,
            transport,
            attestation,
            cameraFeed,
            features,
            eventReporter
        )
    }

    private val recorder: Recorder by lazy {
        SessionRecorder(
            token,
            streams
        )
    }

    /**
     * Eager, so it is built during construction. flowOf makes a one-value flow holding the name of
     * android.media.FaceDetector, so that entry never changes; the four eventReporter data source
     * readings become read-only StateFlows.
     */
    private val debugInfo: CameraInfoProvider = CameraInfoProvider(
        streams.cameraApi.asStateFlow(),
        streams.encoderName.asStateFlow(),
        streams.cameraConfig.asStateFlow(),
        streams.previewSize.asStateFlow(),
        streams.surfaceSize.asStateFlow(),
        flowOf(FaceDetector::class.java.name),
        eventReporter.dataSource.frames.observeFrames().asStateFlow(),
        eventReporter.dataSource.camera.observeStatus().asStateFlow(),
        eventReporter.dataSource.encoder.observeEncodeTimes().asStateFlow(),
        eventReporter.dataSource.faceDetector.observeDetectTimes().asStateFlow(),
        streams.featureStream,
        streams.textEvents,
        streams.textStream
    )

    /**
     * Not cached: each read returns whatever host.signer holds at that moment.
     */
    val signer: Signer
        get() = host.signer

    /**
     * Runs after every property initializer above, so eventReporter is already set when the lazy
     * recorder is forced here. The recorder is therefore built during construction, not on first
     * use.
     */
    init {
        CallbackNames.register(recorder)
    }
}
