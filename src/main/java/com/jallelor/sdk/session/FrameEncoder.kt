/*
 * Encodes camera frames into a video stream. A session is built once the camera config, codec and
 * preview size are all known, and frames from frameEvents are offered to it. Each output is
 * matched to the oldest queued frame to produce a FrameEncoded with that frame's timestamp.
 * Listener callbacks are relaunched in this scope, and EncoderEventCollector joins partial outputs
 * before drainQueue. State changes go to resultStates: Idle on start, Complete once the counted
 * frames reach the requested total, and Error on codec or coroutine failure. Encode times feed
 * encoderStats.
 */
package com.jallelor.sdk.session

import android.content.Context
import android.util.Size
import com.jallelor.sdk.cameray.CameraConfig
import com.jallelor.sdk.codec.CodecException
import com.jallelor.sdk.codec.CodecSelector
import com.jallelor.sdk.codec.EncoderOutput
import com.jallelor.sdk.codec.VideoEncoder
import com.jallelor.sdk.core.exception.UnexpectedErrorException
import com.jallelor.sdk.frames.EncoderStats
import com.jallelor.sdk.result.SessionEncoder
import com.jallelor.sdk.result.EncodedFrame
import com.jallelor.sdk.result.FrameEncoded
import com.jallelor.sdk.result.FrameEvent
import com.jallelor.sdk.result.EncoderState
import com.jallelor.sdk.utils.BaseCoroutineScope
import com.jallelor.sdk.utils.FrameRateStats
import com.jallelor.sdk.utils.SampleWindow
import com.jallelor.sdk.utils.ScopeUtils
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.util.Queue
import java.util.concurrent.LinkedBlockingQueue

/**
 * Members marked internal are shared with the collectors in this package, which read and update
 * them while frames flow.
 */
internal class FrameEncoder(
    internal val context: Context,
    private val cameraFlow: StateFlow<CameraConfig?>,
    private val previewSizeFlow: StateFlow<Size?>,
    internal val codecFlow: StateFlow<CodecSelector?>,
    private val encoderNames: FlowCollector<String>,
    private val frameEvents: SharedFlow<FrameEvent>,
    internal val resultStates: MutableSharedFlow<EncoderState?>,
    private val encodedFrames: MutableSharedFlow<FrameEncoded?>,
    private val encoderStats: EncoderStats,
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
) : BaseCoroutineScope(dispatcher), SessionEncoder {

    companion object {
        /**
         * Turns a nanoTime difference into seconds.
         */
        private const val NANOSECONDS_PER_SECOND = 1E9
        private const val FPS_WINDOW = 100
    }

    /**
     * Holds one entry per frame handed to encodeFrame, in arrival order, so drainQueue can pair
     * each encoded output with that frame's start time, timestamp and supplementary flag.
     */
    internal val frameQueue: Queue<HeldFrameData> = LinkedBlockingQueue()
    /**
     * Has no replay and no buffer, so an event emitted before the collector below subscribes is
     * lost, and each emit waits for the collector to take it.
     */
    internal val encoderEvents = MutableSharedFlow<EncoderOutput>()

    /**
     * Holds the encode-time samples, sized by FPS_WINDOW.
     */
    private val frameStats = SampleWindow(FPS_WINDOW)

    /**
     * Replaced by each startEncoder call and finished by doStop.
     */
    internal var currentSession: VideoEncoder? = null
    /**
     * At most one partial output is held; a second partial arriving before a full one replaces it.
     */
    internal var heldFragment: EncoderOutput? = null

    /**
     * Raised by EncoderEventCollector for each full output whose queued frame is not
     * supplementary.
     */
    internal var outputCount: Int = 0
    /**
     * The latest frame's frameCount; an output is final when outputCount equals it.
     */
    internal var requestedFrames: Int = 0
    /**
     * Counts the non-supplementary frames offered to a running session; compared with
     * requestedFrames to finish the session.
     */
    private var actualFrames: Int = 0

    // Declared before init, whose coroutines may start a session that takes it.
    private val listener = object : VideoEncoder.Listener {

        override fun onStart() { ScopeUtils.attach(this) }

        override fun onError(e: Exception) {
            // onError cannot suspend, so the error is sent from a coroutine of this scope.
            launch { ErrorEmitter(this@FrameEncoder, e)() }
        }

        override fun onEvent(event: EncoderOutput) {
            ScopeUtils.attach(this)
            // Each output goes to EventEmitter in its own coroutine of this scope, since onEvent
            // cannot suspend.
            launch { EventEmitter(this@FrameEncoder, event)() }
        }
    }

    init {
        launch { frameEvents.collect(SendFrameCollector(this@FrameEncoder)) }

        launch {
            // The inner combine needs a non-null config and codec, and the outer one also needs a
            // preview size. After that, any change among the three emits Unit and starts a new
            // session.
            combine(
                combine(cameraFlow.filterNotNull(), codecFlow.filterNotNull(), IgnoreConfigAndCodec()),
                previewSizeFlow.filterNotNull(),
                IgnoreSize(),
            )
                .collect(EncoderStartCollector(this@FrameEncoder))
        }

        // Collects session events from [encoderEvents].
        launch { encoderEvents.collect(EncoderEventCollector(this@FrameEncoder)) }
    }

    /**
     * Records one sample into a window sized by FPS_WINDOW and reports its mean, min, max and
     * count.
     */
    private suspend fun reportTiming(startTime: Long) {
        // Elapsed time in seconds, e.g. 33,000,000 ns gives 0.033.
        val timing = (System.nanoTime() - startTime) / NANOSECONDS_PER_SECOND
        // The sample is added first, so the stats reported below include this frame.
        frameStats.addSample(timing)

        encoderStats.recordEncodeTimes(
            FrameRateStats(
                averageFps = frameStats.mean,
                minFps = frameStats.min,
                maxFps = frameStats.max,
                frames = frameStats.sampleCount,
            )
        )
    }

    /**
     * Does nothing until both a preview size and a codec config are present.
     */
    internal suspend fun startEncoder() {
        // Reads the flows' current values rather than the values that triggered the call, and
        // returns before building anything if either is null.
        val size = previewSizeFlow.value ?: return
        val config = codecFlow.value ?: return
        ScopeUtils.attach(this)

        // Each call builds a new session with the same listener, so every session reports through
        // the same callbacks.
        val session = VideoEncoder(size, listener, config)
        session.start()
        encoderStats.onInitialized()
        encoderNames.emit(session.encoderName().toString())
        // The session is stored only after it has started and its name has been emitted.
        currentSession = session
        // Idle is emitted last; if start or the name lookup throws, it never goes out.
        resultStates.emit(EncoderState.Idle)
    }

    /**
     * Queues the frame, offers its bytes to a running session, and finishes the session once the
     * non-supplementary frames reach frame.frameCount. For example, with frameCount 3 and frames
     * A, B (supplementary), C and D, the session finishes after D, the third counted frame.
     */
    internal suspend fun encodeFrame(
        frame: FrameEvent.SendFrame,
        config: CodecSelector,
        session: VideoEncoder,
    ) {
        // Queued before the running check; taken out again when the session is not running or
        // encoding fails, as no output follows for it.
        val held = HeldFrameData(
            System.nanoTime(),
            frame.cameraFrame.timestamp,
            frame.isSupplementary
        )
        // The queue is built with its default capacity, which is unbounded in practice, so this
        // offer does not fail.
        frameQueue.offer(held)
        // Taken before the frame is encoded: its output may be handed on at once, and is checked
        // against this frame's count.
        requestedFrames = frame.frameCount

        // A stopped session gets no bytes, and the frame adds nothing to actualFrames.
        if (session.isRunning) {
            try {
                // Supplementary frames do not count towards the expected total.
                if (!frame.isSupplementary) {
                    // Counted before encoding, so a frame whose encode throws CodecException still
                    // counts towards the total.
                    actualFrames++
                }
                ScopeUtils.attach(this)

                // The codec's colour format picks the byte layout requested from the camera frame.
                session.offerFrame(frame.cameraFrame.getEncodedBytes(config.colorFormat))
            } catch (e: CodecException) {
                // Removes this frame's own entry wherever it sits, so earlier queued frames keep
                // their outputs.
                frameQueue.remove(held)
                // The failure is reported, but later frames are still taken.
                resultStates.emit(
                    EncoderState.Error(UnexpectedErrorException(context, e))
                )
            }
        } else {
            frameQueue.remove(held)
        }
        // Completion runs whether or not the session is running, once the non-supplementary count
        // equals the latest frameCount.
        if (requestedFrames == actualFrames) {
            // With frameCount 2, the second counted frame meets this check; if a later frame
            // carries a larger frameCount, the equality no longer holds until enough further
            // frames are counted.
            session.finish()
            resultStates.emit(EncoderState.Complete)
        }
    }

    /**
     * Pairs one output with the oldest queued frame. That entry's start time gives the encode
     * time, and its timestamp and supplementary flag go into the EncodedFrame.
     */
    internal suspend fun drainQueue(data: ByteArray, isFinal: Boolean) {
        // With no queued entry, the output is dropped and no timing is reported.
        val held = frameQueue.poll() ?: return
        reportTiming(held.startTimeFps)
        encodedFrames.emit(
            FrameEncoded(
                EncodedFrame(
                    data = data,
                    isFinal = isFinal,
                    timestamp = held.timestamp,
                    isSupplementary = held.isSupplementary
                )
            )
        )
    }

    /**
     * Finishes on a coroutine and does nothing if no session was started.
     */
    override fun doStop() {
        // Because of the launch, doStop returns before the session has finished.
        launch { currentSession?.finish() }
    }

    override fun handleCoroutineException(context: CoroutineContext, throwable: Throwable) {
        // Uses tryEmit because this handler cannot suspend, so the failure is lost if the flow
        // cannot take it at once.
        resultStates.tryEmit(EncoderState.Error(UnexpectedErrorException(this.context, throwable)))
        // The base handler runs after the error has been offered.
        super.handleCoroutineException(context, throwable)
    }

    /**
     * Returns first followed by second, e.g. 3 bytes and 2 bytes give 5 bytes.
     */
    internal fun concatBytes(
        first: ByteArray,
        second: ByteArray,
    ): ByteArray {
        // The stream grows with the writes, so inputs of any length fit; an empty array adds
        // nothing, so 0 and 4 bytes give 4.
        val concatenated = ByteArrayOutputStream()
        with(concatenated) {
            write(first)
            write(second)
        }
        return concatenated.toByteArray()
    }
}
