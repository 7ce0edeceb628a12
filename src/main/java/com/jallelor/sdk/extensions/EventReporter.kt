package com.jallelor.sdk.extensions

import android.content.Context
import com.jallelor.sdk.frame.UtcClock
import com.jallelor.sdk.pipeline.EventSource
import com.jallelor.sdk.frames.FrameHandler
import com.jallelor.sdk.frames.FrameStopper
import com.jallelor.sdk.frames.PreviewController
import com.jallelor.sdk.frames.ResultSink
import com.jallelor.sdk.frames.RetryPolicy
import com.jallelor.sdk.frames.UploadLimiter
import com.jallelor.sdk.handlers.StreamReadyListener
import com.jallelor.sdk.privateinfo.BatteryChargingSensor
import com.jallelor.sdk.privateinfo.BatteryLevelReporter
import com.jallelor.sdk.privateinfo.BooleanInfo
import com.jallelor.sdk.privateinfo.JsonReportable
import com.jallelor.sdk.privateinfo.LowRamInfo
import com.jallelor.sdk.privateinfo.NumericInfo
import com.jallelor.sdk.privateinfo.ReadingValueSensor
import com.jallelor.sdk.privateinfo.SessionStatusReporter
import com.jallelor.sdk.privateinfo.StateHost
import com.jallelor.sdk.reporting.JsonEventHandler
import com.jallelor.sdk.services.ServiceProvider
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

/**
 * Collects capture metrics and device information and builds one JSON report
 * for each event type.
 */
class EventReporter(context: Context) : EventTracker {

    override val dataSource: ServiceProvider = ServiceRegistry()
    override val eventSource: EventSource = object : EventSource {
        private val eventDelegate = PreviewDelegate(this@EventReporter)
        private val releaser = Releaser(this@EventReporter)
        private val reportSink = ByteWriter(this@EventReporter)
        private val eventTypeHandler = FloatReader(this@EventReporter)
        private val dispatcher = EventDispatcher(this@EventReporter)
        private val flowRelay = FlowRelay(this@EventReporter)
        private val flowEmitter = FlowEmitter(this@EventReporter)

        override fun frameHandler(): FrameHandler = flowRelay
        override fun frameEmitter(): StreamReadyListener = releaser
        override fun previewController(): PreviewController = eventDelegate
        override fun retryPolicy(): RetryPolicy = eventTypeHandler
        override fun uploadLimiter(): UploadLimiter = reportSink
        override fun frameStopper(): FrameStopper = flowEmitter
        override fun resultSink(): ResultSink = dispatcher
    }

    private val eventJsonBuilder: JsonEventHandler<JSONObject> = object : JsonEventHandler<JSONObject> {
        // The list is built once, when the reporter is constructed. dataSource is declared above
        // this property, so it is already set when these sensors read it. Moving this property
        // above dataSource would expose it uninitialised.
        private val sensors: List<JsonReportable> = listOf(
            // Capture timing and detector metrics
            StateHost("fps", dataSource.writer.observeFrames().asStateFlow(), StateHost.Aggregate.Average, StateHost.NewEvent.FPS),
            StateHost("total_frame_count", dataSource.writer.observeFrames().asStateFlow(), StateHost.Aggregate.Count, StateHost.NewEvent.FPS),
            StateHost("frame_mean_encode_time", dataSource.reader.observeEvents().asStateFlow(), StateHost.Aggregate.Average, StateHost.NewEvent.MILLISECONDS),
            NumericInfo("encoder_initialized", dataSource.reader.getCameraSettings()),
            StateHost("fd_mean_detect_time", dataSource.parser.observeErrors().asStateFlow(), StateHost.Aggregate.Average, StateHost.NewEvent.MILLISECONDS),
            NumericInfo("fd_initialized", dataSource.parser.getSettings()),
            BooleanInfo("fd_timestamp", dataSource.parser.getLivenessChecker()),
            BooleanInfo("video_stream_ready_timestamp", dataSource.buffer.streamReady),
            SessionStatusReporter("authentication_capture_time", dataSource.buffer.captureTime),
            SessionStatusReporter("face_align_to_stream_time", dataSource.buffer.alignToStreamTime, streamedState = CancelState.Streaming),
            ReadingValueSensor("fd_success_rate", dataSource.parser.getBitmapProcessor()),

            // Collectors bound to specific event types
            CameraResolutionsCollector(dataSource.channel.supportedSizes, setOf(CancelState.Connected)),
            CameraEventHandler(dataSource.channel.cameraApi, setOf(CancelState.Connected)),
            TotalSentBytesInfo(dataSource.printer.sentBytes),
            StackTraceCollector(setOf(CancelState.Streamed)),
            HoldStatsCollector(dataSource.notifier.resultHolder, setOf(CancelState.Streamed)),
            CallbackEventHandler(setOf(CancelState.Connected)),

            // Device information
            LowRamInfo(context),
            BatteryLevelReporter(context),
            BatteryChargingSensor(context),
        )

        private fun buildJson(event: CancelState): JSONObject {
            val json = JSONObject()
            // Sensors write in list order and only when containsState matches the event. If two
            // sensors use the same key, the later one replaces the earlier value.
            sensors.filter { it.containsState(event) }.forEach { it.fill(json) }
            return json
        }

        override fun dispatchEvent(event: CancelState): JSONObject = buildJson(event)

        override fun onEvent(event: CancelState) {
            // Only SessionStatusReporter sensors are notified here. All other sensors are read
            // only when a report is built.
            sensors.filterIsInstance<SessionStatusReporter>().forEach { it.onEvent(event) }
        }
    }

    private val reportedEvents = HashSet<CancelState>()

    /** Adds the event type and the current UTC time to [out]. */
    private fun CancelState.addEventFields(out: JSONObject) {
        // lowercase() ignores the device locale, so a CancelState.Streamed event is always
        // reported as "streamed".
        out.put("event_type", name.lowercase())
        out.put("timestamp", UtcClock.currentUtcMillis())
    }

    private fun CancelState.buildEventObject(): JSONObject {
        val eventObject = eventJsonBuilder.dispatchEvent(this)
        // Added after the sensors write, so "event_type" and "timestamp" always win over any
        // sensor key of the same name, because JSONObject.put replaces an existing mapping.
        this.addEventFields(eventObject)
        return eventObject
    }

    /** Builds the report for an event type only the first time it is seen; later calls return null. */
    private fun CancelState.reportEvent(): JSONObject? {
        // This runs before the duplicate check, so SessionStatusReporter sensors see every
        // occurrence of an event, including repeats that produce no report.
        eventJsonBuilder.onEvent(this)

        // Entries are never removed, so each event type is reported at most once per EventReporter
        // instance. The set holds at most one entry per CancelState value.
        return if (reportedEvents.contains(this)) {
            null
        } else {
            reportedEvents.add(this)
            buildEventObject()
        }
    }

    /**
     * Returns null when this event type has already been reported.
     */
    override fun trackEvent(eventType: CancelState): JSONObject? = eventType.reportEvent()
}
