package com.jallelor.sdk.session2

import android.content.Context
import android.graphics.SurfaceTexture

import com.jallelor.sdk.CallbackNames
import com.jallelor.sdk.component.BreakConfig
import com.jallelor.sdk.session.CameraConfig
import com.jallelor.sdk.session.CameraSession
import com.jallelor.sdk.result.FeatureExtractor
import com.jallelor.sdk.component.FrameAnalyzer
import com.jallelor.sdk.component.MotionSensorReading
import com.jallelor.sdk.component.ScreenPresenter
import com.jallelor.sdk.session.SensorTypes
import com.jallelor.sdk.component.SessionAttestation
import com.jallelor.sdk.component.SessionRecorder
import com.jallelor.sdk.component.SessionStats
import com.jallelor.sdk.component.SessionTransport
import com.jallelor.sdk.contract.Analyzer
import com.jallelor.sdk.contract.CameraDevice
import com.jallelor.sdk.contract.CameraFeed
import com.jallelor.sdk.result.CameraStreams
import com.jallelor.sdk.contract.CaptureSession
import com.jallelor.sdk.contract.Presenter
import com.jallelor.sdk.contract.Recorder
import com.jallelor.sdk.contract.Scheduler
import com.jallelor.sdk.contract.SensorReading
import com.jallelor.sdk.result.SensorSource
import com.jallelor.sdk.contract.Transport
import com.jallelor.sdk.coordinator.SessionCoordinator
import com.jallelor.sdk.core.AttestationProvider
import com.jallelor.sdk.core.StateHost
import com.jallelor.sdk.host.HostEnvironment
import com.jallelor.sdk.environment.SessionEnvironment
import com.jallelor.sdk.event.EventSource
import com.jallelor.sdk.request.TryRequest
import com.jallelor.sdk.result.ScanResult
import com.jallelor.sdk.extensions.EventReporter
import com.jallelor.sdk.extensions.EventTracker

import kotlinx.coroutines.flow.d

import org.json.JSONObject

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
    private val stateHost: StateHost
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
        CameraStreams()
    }

    override val scanResult: ScanResult by lazy {
        ScanResult()
    }

    /**
     * The first access builds captureSession and, through it, the presenter, analyzer, camera
     * device, transport, attestation and camera feed.
     */
    val breakConfig: BreakConfig by lazy {
        BreakConfig(
            baseUrl,
            d.b(streams.breakTrigger),
            captureSession
        )
    }

    /**
     * surfaceTexture is read only once, on first access. Later assignments to the field do not
     * reach TryRequest.
     */
    private val cameraFeed: CameraFeed by lazy {
        TryRequest(
            sessionContext,
            cameraConfig,
            surfaceTexture
        )
    }

    private val presenter: Presenter by lazy {
        ScreenPresenter(
            sessionContext,
            streams.sessionState,
            streams.captureState,
            d.a(streams.presenterEvents),
            streams.presenterState,
            streams.overlayEvents,
            events.presenterChannel,
            streams.progress,
            d.a(streams.userEvents),
            streams.presenterCommands,
            cameraConfig.displayOptions,
            scanResult
        )
    }

    private val analyzer: Analyzer by lazy {
        FrameAnalyzer(
            sessionContext,
            d.b(streams.sessionState),
            d.b(streams.captureState),
            d.b(streams.analysisState),
            streams.lightingState,
            d.a(streams.analysisEvents),
            streams.analysisInput,
            streams.analysisOutput,
            events.analyzerChannel
        )
    }

    private val surfaceTextureHolder = SurfaceTextureHolder(this)

    private val cameraDevice: CameraDevice by lazy {
        CameraSession(
            sessionContext,
            surfaceTextureHolder,
            cameraConfig.captureOptions,
            d.b(streams.cameraState),
            d.b(streams.sessionState),
            d.a(streams.overlayEvents),
            streams.cameraCommands,
            events.cameraChannel
        )
    }

    // Android sensor type ids: accelerometer, linear acceleration, gyroscope, gravity, rotation vector
    private val sensorReading: SensorReading = MotionSensorReading(
        sessionContext,
        streams.sensorEvents,
        streams.sensorState,
        SensorTypes(setOf(1, 10, 4, 9, 11)),
        streams.sensorSettings
    )

    /**
     * This is eager and reads sensorReading, so it must stay declared after it.
     */
    override val features: SensorSource = FeatureExtractor(
        sensorReading,
        d.a(streams.sensorEvents),
        streams.sensorSettings
    )

    /**
     * Must stay above events and stats, which read it during construction. Kotlin runs non-lazy
     * initializers in declaration order, so if it were moved below them it would still be null
     * when they run.
     */
    private val eventReporter: EventReporter<JSONObject> = EventTracker(sessionContext)

    override val events: EventSource = eventReporter.eventSource

    private val transport: Transport by lazy {
        SessionTransport(
            sessionContext,
            clientId,
            baseUrl,
            cameraConfig.transportOptions,
            d.a(streams.transportEvents),
            streams.transportCommands,
            streams.transportState,
            events.transportChannel
        )
    }

    /**
     * Keeps the scheduler instance taken at creation, although the scheduler getter reads host on
     * every access.
     */
    private val attestation: AttestationProvider by lazy {
        SessionAttestation(
            baseUrl,
            cameraConfig,
            scanResult,
            d.b(streams.sensorState),
            scheduler,
            stateHost
        )
    }

    /**
     * Every component here gets the same streams and eventReporter instances, so they share state
     * through them.
     */
    private val captureSession: CaptureSession by lazy {
        SessionCoordinator(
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
            cameraConfig.captureOptions,
            streams.userEvents,
            d.b(streams.sessionState),
            d.b(streams.captureState),
            streams.faceState,
            d.b(streams.cameraState),
            streams.faceBounds,
            streams.faceQuality,
            eventReporter.sources.recording.events,
            streams.frameQuality,
            streams.frameCount,
            d.b(streams.exposureState),
            d.b(streams.focusState),
            streams.zoomLevel,
            d.a(streams.qualityEvents),
            d.a(streams.lightingEvents),
            d.a(streams.motionEvents),
            d.a(streams.orientationEvents),
            d.a(streams.frameEvents),
            streams.frameRate,
            d.b(streams.resolution),
            d.b(streams.recordingState)
        )
    }

    private val stats: SessionStats = SessionStats(
        sessionContext,
        d.b(streams.sessionState),
        d.b(streams.captureState),
        d.b(streams.lightingState),
        d.b(streams.progress),
        d.b(eventReporter.sources.device.updates),
        d.b(eventReporter.sources.recording.events),
        d.b(eventReporter.sources.motion.values),
        d.b(eventReporter.sources.connection.changes),
        d.b(streams.frameQuality),
        d.b(streams.statistics),
        d.a(streams.statsEvents),
        d.a(streams.errorEvents),
        streams.resolution
    )

    /**
     * Not cached: each read returns whatever host.scheduler holds at that moment.
     */
    val scheduler: Scheduler
        get() = host.scheduler

    /**
     * Runs after every property initializer above, so eventReporter is already set when the lazy
     * recorder is forced here. The recorder is therefore built during construction, not on first
     * use.
     */
    init {
        CallbackNames.register(recorder)
    }
}
