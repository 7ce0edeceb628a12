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
import com.jallelor.sdk.session.FrameProcessor
import com.jallelor.sdk.session.SensorTypes
import com.jallelor.sdk.component.SessionRecorder
import com.jallelor.sdk.session.CameraInfoProvider as SessionStats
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
import com.jallelor.sdk.pipeline.EventSource
import com.jallelor.sdk.request.TryRequest
import com.jallelor.sdk.ui.ScanDetails
import com.jallelor.sdk.extensions.EventReporter
import com.jallelor.sdk.extensions.EventTracker

import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOf

/**
 * Wires the session components around one shared CameraStreams, ScanResult and event reporter.
 * Most parts are lazy, but sensorReading, features, eventReporter, events, stats and the recorder
 * are built during construction.
 */
class SessionController2(
    private val host: HostEnvironment,
    private val clientId: String,
    private val baseUrl: String,
    val cameraConfig: CameraConfig,
    private val stateHost: AttestationType
) : SessionEnvironment {

    private var surfaceTexture: SurfaceTexture? = null

    /**
     * Eager initializers below read this, so host.context is fetched while the controller is being
     * constructed.
     */
    override val sessionContext: Context by lazy {
        host.context
    }

    override val streams: CameraStreams by lazy {
        ConnectingStateProvider()
    }

    override val scanResult: ScanDetails by lazy {
        SessionProvider()
    }

    /**
     * The first access builds captureSession and, through it, the presenter, analyzer, camera
     * device, transport, attestation and camera feed.
     */
    val breakConfig: SessionControl by lazy {
        SessionControl(
            baseUrl,
            streams.sdkState.asStateFlow(),
            captureSession
        )
    }

    /**
     * surfaceTexture is read only once, on first access. Later assignments to the field do not
     * reach TryRequest.
     */
    private val cameraFeed: TryRequest by lazy {
        TryRequest(
            sessionContext,
            cameraConfig,
            surfaceTexture
        )
    }

    private val presenter: CameraController by lazy {
        CameraController(
            sessionContext,
            streams.cameraConfig,
            streams.previewSize,
            streams.cameraEventStream.asSharedFlow(),
            streams.cameraResultStream,
            streams.cameraFrameStream,
            events.previewController(),
            streams.cameraApi,
            streams.surfaceTextures.asSharedFlow(),
            streams.cameraCommandStream,
            streams.orientation,
            cameraConfig.displayOptions,
            scanResult
        )
    }

    private val analyzer: FrameProcessor by lazy {
        FrameProcessor(
            sessionContext,
            streams.cameraConfig.asStateFlow(),
            streams.previewSize.asStateFlow(),
            streams.codec.asStateFlow(),
            streams.encoderName,
            streams.frameEventStream.asSharedFlow(),
            streams.encoderStateStream,
            streams.encodedFrameStream,
            events.frameStopper()
        )
    }

    private val surfaceTextureHolder = SessionController(this)

    private val cameraDevice: CameraCapture by lazy {
        CameraSession(
            sessionContext,
            surfaceTextureHolder,
            cameraConfig.captureOptions,
            streams.profile.asStateFlow(),
            streams.cameraConfig.asStateFlow(),
            streams.cameraFrameStream.asSharedFlow(),
            streams.resultsStream,
            events.frameHandler()
        )
    }

    // Android sensor type ids: accelerometer, linear acceleration, gyroscope, gravity, rotation vector
    private val sensorReading: SensorSource = SensorSource(
        sessionContext,
        streams.sensorReadings,
        streams.sensorTypes,
        SensorTypes(setOf(1, 10, 4, 9, 11)),
        streams.sensorPeriod
    )

    /**
     * This is eager and reads sensorReading, so it must stay declared after it.
     */
    override val features: FeatureExtractor = SensorSampler(
        sensorReading,
        streams.sensorReadings.asSharedFlow(),
        streams.sensorPeriod
    )

    /**
     * Must stay above events and stats, which read it during construction. Kotlin runs non-lazy
     * initializers in declaration order, so if it were moved below them it would still be null
     * when they run.
     */
    private val eventReporter: EventTracker = EventReporter(sessionContext)

    override val events: EventSource = eventReporter.eventSource

    private val transport: Streamer by lazy {
        Streamer(
            sessionContext,
            clientId,
            baseUrl,
            cameraConfig.transportOptions,
            streams.messageStream.asSharedFlow(),
            streams.outcomeStream,
            streams.priority,
            events.uploadLimiter()
        )
    }

    /**
     * Keeps the scheduler instance taken at creation, although the scheduler getter reads host on
     * every access.
     */
    private val attestation: AttestationInfo by lazy {
        AttestationPayload(
            baseUrl,
            cameraConfig,
            scanResult,
            streams.sensorTypes.asStateFlow(),
            scheduler,
            stateHost
        )
    }

    /**
     * Every component here gets the same streams and eventReporter instances, so they share state
     * through them.
     */
    private val captureSession: SessionScope by lazy {
        SessionScope(
            sessionContext,
            streams,
            baseUrl,
            presenter,
            analyzer,
            scheduler,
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
            baseUrl,
            streams
        )
    }

    private val stats: SessionStats = SessionStats(
        streams.cameraApi.asStateFlow(),
        streams.encoderName.asStateFlow(),
        streams.cameraConfig.asStateFlow(),
        streams.previewSize.asStateFlow(),
        streams.surfaceSize.asStateFlow(),
        flowOf(FaceDetector::class.java.name),
        eventReporter.dataSource.writer.observeFrames().asStateFlow(),
        eventReporter.dataSource.channel.observeStatus().asStateFlow(),
        eventReporter.dataSource.reader.observeEvents().asStateFlow(),
        eventReporter.dataSource.parser.observeErrors().asStateFlow(),
        streams.featureStream,
        streams.textEvents,
        streams.textStream
    )

    /**
     * Not cached: each read returns whatever host.signer holds at that moment.
     */
    val scheduler: Signer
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
