package com.jallelor.sdk.session

import android.content.Context
import android.util.Size
import com.jallelor.sdk.cameray.CameraConfig
import com.jallelor.sdk.codec.CodecException
import com.jallelor.sdk.codec.CodecSelector
import com.jallelor.sdk.codec.SessionEvent
import com.jallelor.sdk.codec.SessionToken
import com.jallelor.sdk.core.exception.UnexpectedErrorException
import com.jallelor.sdk.frames.FrameStopper
import com.jallelor.sdk.result.FrameEncoder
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

internal class FrameProcessor(
    internal val context: Context,
    private val cameraFlow: StateFlow<CameraConfig?>,
    private val previewSizeFlow: StateFlow<Size?>,
    internal val configFlow: StateFlow<CodecSelector?>,
    private val resultSink: FlowCollector<String>,
    private val stateFlow: SharedFlow<FrameEvent>,
    internal val eventChannel: MutableSharedFlow<EncoderState?>,
    private val frameChannel: MutableSharedFlow<FrameEncoded?>,
    private val reporter: FrameStopper,
    _coroutineContext: CoroutineDispatcher = Dispatchers.Default,
) : BaseCoroutineScope(_coroutineContext), FrameEncoder {

    companion object {
        private const val NANOSECONDS_PER_SECOND = 1E9
        private const val FPS_WINDOW = 100
    }

    /**
     * Holds one entry per frame handed to runSession, in arrival order, so drainQueue can pair
     * each encoded output with that frame's start time, timestamp and supplementary flag.
     */
    internal val frameQueue: Queue<HeldFrameData> = LinkedBlockingQueue()
    internal val resultChannel = MutableSharedFlow<SessionEvent>()

    private val frameStats = SampleWindow(FPS_WINDOW)

    internal var currentSession: SessionToken? = null
    internal var latestResult: SessionEvent? = null

    internal var frameIndex: Int = 0
    internal var requestedFrames: Int = 0
    private var actualFrames: Int = 0

    // Declared before init, whose coroutines may start a session that takes it.
    private val listener = object : SessionToken.Listener {

        override fun onStart() { ScopeUtils.attach(this) }

        override fun onError(e: Exception) {
            launch { ErrorEmitter(this@FrameProcessor, e)() }
        }

        override fun onEvent(event: SessionEvent) {
            ScopeUtils.attach(this)
            launch { EventEmitter(this@FrameProcessor, event)() }
        }
    }

    init {
        launch { stateFlow.collect(FrameCollector(this@FrameProcessor)) }

        launch {
            combine(
                combine(cameraFlow.filterNotNull(), configFlow.filterNotNull(), CameraEventHandler()),
                previewSizeFlow.filterNotNull(),
                SizeChangeHandler(),
            )
                .collect(CameraStateCollector(this@FrameProcessor))
        }

        // Collects session events from [resultChannel].
        launch { resultChannel.collect(FrameEmitCollector(this@FrameProcessor)) }
    }

    /**
     * Records one sample into a window sized by FPS_WINDOW and reports its mean, min, max and
     * count.
     */
    private suspend fun reportTiming(startTime: Long) {
        // Elapsed time in seconds, e.g. 33,000,000 ns gives 0.033.
        val timing = (System.nanoTime() - startTime) / NANOSECONDS_PER_SECOND
        frameStats.addSample(timing)

        reporter.processFrame(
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
    internal suspend fun startSession() {
        val size = previewSizeFlow.value ?: return
        val config = configFlow.value ?: return
        ScopeUtils.attach(this)

        val session = SessionToken(size, listener, config)
        session.start()
        reporter.stop()
        resultSink.emit(session.toUrl().toString())
        // The session is stored only after it has started and its URL has been emitted.
        currentSession = session
        eventChannel.emit(EncoderState.Idle)
    }

    internal suspend fun runSession(
        colored: FrameEvent.SendFrame,
        config: CodecSelector,
        session: SessionToken,
    ) {
        // Queued before the running check; taken out again when the session is not running or
        // encoding fails, as no output follows for it.
        val held = HeldFrameData(
            System.nanoTime(),
            colored.cameraFrame.timestamp,
            colored.isSupplementary
        )
        frameQueue.offer(held)
        // Taken before the frame is encoded: its output may be handed on at once, and is checked
        // against this frame's count.
        requestedFrames = colored.frameCount

        if (session.isRunning) {
            try {
                // Supplementary frames do not count towards the expected total.
                if (!colored.isSupplementary) {
                    // Counted before encoding, so a frame whose encode throws CodecException still
                    // counts towards the total.
                    actualFrames++
                }
                ScopeUtils.attach(this)

                session.offerFrame(colored.cameraFrame.getEncodedBytes(config.colorFormat))
            } catch (e: CodecException) {
                frameQueue.remove(held)
                eventChannel.emit(
                    EncoderState.Error(UnexpectedErrorException(context, e))
                )
            }
        } else {
            frameQueue.remove(held)
        }
        // Completion runs whether or not the session is running, once the non-supplementary count
        // equals the latest frameCount.
        if (requestedFrames == actualFrames) {
            session.finish()
            eventChannel.emit(EncoderState.Complete)
        }
    }

    internal suspend fun drainQueue(data: ByteArray, fin: Boolean) {
        // With no queued entry, the output is dropped and no timing is reported.
        val bits = frameQueue.poll() ?: return
        reportTiming(bits.startTimeFps)
        frameChannel.emit(
            FrameEncoded(
                EncodedFrame(
                    data = data,
                    isFinal = fin,
                    timestamp = bits.timestamp,
                    isSupplementary = bits.isSupplementary
                )
            )
        )
    }

    /**
     * Finishes on a coroutine and does nothing if no session was started.
     */
    override fun doStop() {
        launch { currentSession?.finish() }
    }

    override fun handleCoroutineException(context: CoroutineContext, throwable: Throwable) {
        // Uses tryEmit because this handler cannot suspend, so the failure is lost if the flow
        // cannot take it at once.
        eventChannel.tryEmit(EncoderState.Error(UnexpectedErrorException(this.context, throwable)))
        super.handleCoroutineException(context, throwable)
    }

    /**
     * Returns data followed by data2, e.g. 3 bytes and 2 bytes give 5 bytes.
     */
    internal fun concatBytes(
        data: ByteArray,
        data2: ByteArray,
    ): ByteArray {
        val concatenated = ByteArrayOutputStream()
        with(concatenated) {
            write(data)
            write(data2)
        }
        return concatenated.toByteArray()
    }
}
