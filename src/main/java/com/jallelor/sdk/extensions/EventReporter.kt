package com.jallelor.sdk.extensions

import android.content.Context
import com.jallelor.sdk.frame.UtcClock
import com.jallelor.sdk.pipeline.SessionStats
import com.jallelor.sdk.frames.FaceDetectorStats
import com.jallelor.sdk.frames.EncoderStats
import com.jallelor.sdk.frames.CameraStats
import com.jallelor.sdk.frames.ResultSink
import com.jallelor.sdk.frames.RendererFrameRate
import com.jallelor.sdk.frames.SentBytesCounter
import com.jallelor.sdk.handlers.StreamReadyListener
import com.jallelor.sdk.privateinfo.BatteryChargingSensor
import com.jallelor.sdk.privateinfo.BatteryLevelReporter
import com.jallelor.sdk.privateinfo.TimestampInfo
import com.jallelor.sdk.privateinfo.JsonReportable
import com.jallelor.sdk.privateinfo.LowRamInfo
import com.jallelor.sdk.privateinfo.FlagInfo
import com.jallelor.sdk.privateinfo.RatioInfo
import com.jallelor.sdk.privateinfo.ElapsedTimeReporter
import com.jallelor.sdk.privateinfo.StatsInfo
import com.jallelor.sdk.reporting.JsonEventHandler
import com.jallelor.sdk.services.StatsProvider
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

/**
 * Collects capture metrics and device information and builds one JSON report
 * for each event type.
 */
class EventReporter(context: Context) : EventTracker {

    override val dataSource: StatsProvider = ServiceRegistry()
    override val eventSource: SessionStats = object : SessionStats {
        private val cameraStatsWriter = CameraStatsWriter(this@EventReporter)
        private val streamReady = Releaser(this@EventReporter)
        private val sentBytesWriter = SentBytesWriter(this@EventReporter)
        private val rendererFrameRateReader = RendererFrameRateReader(this@EventReporter)
        private val holdStatsWriter = HoldStatsWriter(this@EventReporter)
        private val faceDetectorStatsWriter = FaceDetectorStatsWriter(this@EventReporter)
        private val encoderStatsWriter = EncoderStatsWriter(this@EventReporter)

        override fun faceDetectorStats(): FaceDetectorStats = faceDetectorStatsWriter
        override fun streamReady(): StreamReadyListener = streamReady
        override fun cameraStats(): CameraStats = cameraStatsWriter
        override fun rendererFrameRate(): RendererFrameRate = rendererFrameRateReader
        override fun sentBytes(): SentBytesCounter = sentBytesWriter
        override fun encoderStats(): EncoderStats = encoderStatsWriter
        override fun holdStats(): ResultSink = holdStatsWriter
    }

    private val eventJsonBuilder: JsonEventHandler<JSONObject> = object : JsonEventHandler<JSONObject> {
        // The list is built once, when the reporter is constructed. dataSource is declared above
        // this property, so it is already set when these sensors read it. Moving this property
        // above dataSource would expose it uninitialised.
        private val sensors: List<JsonReportable> = listOf(
            // Capture timing and detector metrics
            StatsInfo("fps", dataSource.frames.observeFrames().asStateFlow(), StatsInfo.Aggregate.Average, StatsInfo.StatUnit.FPS),
            StatsInfo("total_frame_count", dataSource.frames.observeFrames().asStateFlow(), StatsInfo.Aggregate.Count, StatsInfo.StatUnit.FPS),
            StatsInfo("frame_mean_encode_time", dataSource.encoder.observeEncodeTimes().asStateFlow(), StatsInfo.Aggregate.Average, StatsInfo.StatUnit.MILLISECONDS),
            FlagInfo("encoder_initialized", dataSource.encoder.getInitialized()),
            StatsInfo("fd_mean_detect_time", dataSource.faceDetector.observeDetectTimes().asStateFlow(), StatsInfo.Aggregate.Average, StatsInfo.StatUnit.MILLISECONDS),
            FlagInfo("fd_initialized", dataSource.faceDetector.getInitialized()),
            TimestampInfo("fd_timestamp", dataSource.faceDetector.getFaceFoundTimestamp()),
            TimestampInfo("video_stream_ready_timestamp", dataSource.timings.streamReady),
            ElapsedTimeReporter("authentication_capture_time", dataSource.timings.captureTime),
            ElapsedTimeReporter("face_align_to_stream_time", dataSource.timings.alignToStreamTime, endState = TelemetryEvent.Streaming),
            RatioInfo("fd_success_rate", dataSource.faceDetector.getSuccessRate()),

            // Collectors bound to specific event types
            CameraResolutionsCollector(dataSource.camera.supportedSizes, setOf(TelemetryEvent.Connected)),
            CameraApiInfo(dataSource.camera.cameraApi, setOf(TelemetryEvent.Connected)),
            TotalSentBytesInfo(dataSource.sentBytes.counter),
            StackTraceCollector(setOf(TelemetryEvent.Streamed)),
            HoldStatsCollector(dataSource.hold.resultHolder, setOf(TelemetryEvent.Streamed)),
            IsCallbackInfo(setOf(TelemetryEvent.Connected)),

            // Device information
            LowRamInfo(context),
            BatteryLevelReporter(context),
            BatteryChargingSensor(context),
        )

        private fun buildJson(event: TelemetryEvent): JSONObject {
            val json = JSONObject()
            // Sensors write in list order and only when containsState matches the event. If two
            // sensors use the same key, the later one replaces the earlier value.
            sensors.filter { it.containsState(event) }.forEach { it.fill(json) }
            return json
        }

        override fun buildReport(event: TelemetryEvent): JSONObject = buildJson(event)

        override fun onEvent(event: TelemetryEvent) {
            // Only ElapsedTimeReporter sensors are notified here. All other sensors are read
            // only when a report is built.
            sensors.filterIsInstance<ElapsedTimeReporter>().forEach { it.onEvent(event) }
        }
    }

    private val reportedEvents = HashSet<TelemetryEvent>()

    /** Adds the event type and the current UTC time to [out]. */
    private fun TelemetryEvent.addEventFields(out: JSONObject) {
        // lowercase() ignores the device locale, so a TelemetryEvent.Streamed event is always
        // reported as "streamed".
        out.put("event_type", name.lowercase())
        out.put("timestamp", UtcClock.currentUtcMillis())
    }

    private fun TelemetryEvent.buildEventObject(): JSONObject {
        val eventObject = eventJsonBuilder.buildReport(this)
        // Added after the sensors write, so "event_type" and "timestamp" always win over any
        // sensor key of the same name, because JSONObject.put replaces an existing mapping.
        this.addEventFields(eventObject)
        return eventObject
    }

    /** Builds the report for an event type only the first time it is seen; later calls return null. */
    private fun TelemetryEvent.reportEvent(): JSONObject? {
        // This runs before the duplicate check, so ElapsedTimeReporter sensors see every
        // occurrence of an event, including repeats that produce no report.
        eventJsonBuilder.onEvent(this)

        // Entries are never removed, so each event type is reported at most once per EventReporter
        // instance. The set holds at most one entry per TelemetryEvent value.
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
    override fun trackEvent(eventType: TelemetryEvent): JSONObject? = eventType.reportEvent()
}
