package com.jallelor.sdk.state2

import android.content.Context
import com.jallelor.sdk.Canceler
import com.jallelor.sdk.JalleLorState
import com.jallelor.sdk.codec.CodecSelector
import com.jallelor.sdk.config.AssuranceLevel
import com.jallelor.sdk.config.SessionProfile
import com.jallelor.sdk.core.AttestationInfo
import com.jallelor.sdk.core.CallbackHandle
import com.jallelor.sdk.core.FrameType
import com.jallelor.sdk.core.exception.JalleLorException
import com.jallelor.sdk.extensions.TelemetryEvent
import com.jallelor.sdk.extensions.EventTracker
import com.jallelor.sdk.request.CameraRequest
import com.jallelor.sdk.result.AudioSource
import com.jallelor.sdk.result.CameraStreams
import com.jallelor.sdk.result.EncodedFrame2
import com.jallelor.sdk.result.FeatureExtractor
import com.jallelor.sdk.result.Message
import com.jallelor.sdk.result.Signer
import com.jallelor.sdk.result.VideoFrame
import com.jallelor.sdk.session.CameraController
import com.jallelor.sdk.session.FrameEncoder
import com.jallelor.sdk.session.SessionHandle
import com.jallelor.sdk.utils.BaseCoroutineScope
import com.tinder.StateMachine
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext

/**
 * One face session: its state machine runs the session from start to connect, session start,
 * profile, camera, streaming and claim to its end (or a cancel or an error). The session's streams
 * bring the events in; each transition's side effect runs in order on the session's own thread,
 * sends the streamer its messages and telemetry and tells the caller each state.
 */
@OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
class SessionScope internal constructor(
    val context: Context,
    val settings: CameraStreams,
    private val token: String,
    private val presenter: CameraController,
    private val analyzer: FrameEncoder,
    private val signer: Signer,
    val throwHandler: AudioSource,
    private val transport: FlowHolder,
    val connectionInfo: AttestationInfo,
    private val cameraFeed: CameraRequest,
    private val features: FeatureExtractor,
    private val eventReporter: EventTracker,
) : BaseCoroutineScope(Dispatchers.Default) {

    /** The session's states. */
    sealed class State2 {
        object Idle : State2()
        object Ready : State2()
        object Running : State2()
        object Paused : State2()
        object Stopped : State2()
        object Finished : State2()
    }

    /** What happens to a session: its start, the streamer's outcomes, the screen's and the camera's. */
    sealed class State {
        object StartEvent : State()
        object CancelEvent : State()
        object BreakEvent : State()
        object Idle : State()
        object Idle2 : State()
        object Streaming : State()
        object Disconnected : State()
        object EncoderPending : State()
        data class Ready(val payload: SessionProfile) : State()
        data class DoubleValue(val value2: Double) : State()
        data class Result(val source: CallbackHandle) : State()
        data class Canceled(val canceler: Canceler) : State()
        data class Failed(val error: JalleLorException) : State()
    }

    /** The side effects of the transitions; collectState gives each its meaning. */
    sealed class AbortAction {
        object Background : AbortAction()
        object Offline : AbortAction()
        object Created : AbortAction()
        object Started : AbortAction()
        object Streaming : AbortAction()
        object InitialisingSocket : AbortAction()
        data class InitialisingCamera(val payload: SessionProfile) : AbortAction()
        data class Sending(val value2: Double) : AbortAction()
        data class Finished(val source: CallbackHandle) : AbortAction()
        data class Canceled(val canceler: Canceler) : AbortAction()
        data class InProgress(val canceler: Canceler) : AbortAction()
        data class Cancelled(val coroutine: Canceler) : AbortAction()
        data class Rejected(val exception: JalleLorException) : AbortAction()
        data class Error(val exception: JalleLorException) : AbortAction()
        data class Failed(val exception: JalleLorException) : AbortAction()
    }

    /** Side effects run one at a time, in the order of their transitions. */
    private val actionContext = newSingleThreadContext("SessionActionsContext")

    val delegate = Channel<AssuranceLevel>(Channel.CONFLATED)

    val stateMachine = StateMachine.create<State2, State, AbortAction> {
        initialState(State2.Idle)
        state<State2.Idle>(StateGraphConfigurer)
        state<State2.Ready>(CaseStateConfigurer)
        state<State2.Running>(StateGraphInitializer)
        state<State2.Paused>(StateGraphConfigurator)
        state<State2.Stopped>(TransitionRegistrar)
        state<State2.Finished>(StateEntryHandler)
        onTransition(CoroutineEventHandler(this, this@SessionScope, actionContext))
    }

    init {
        collect(settings.outcomeStream.filterNotNull(), StreamerCollector(this, this))
        collect(settings.result2Stream.filterNotNull(), ViewEventCollector(this, this))
        collect(settings.resultsStream.filterNotNull(), ScannerCollector(this, this))
        collect(settings.cameraResultStream.filterNotNull(), CameraFlowCollector(this, this))
        collect(settings.resultStateStream.filterNotNull(), CaseFlowCollector(this, this))
        collect(settings.encodedFrameStream.filterNotNull(), ByteFlowCollector(this))
        collect(settings.sdkState) { SessionHandle(token, it) }
    }

    /** Collects from now on, so nothing sent after the session is built is missed. */
    private fun <T> collect(flow: Flow<T>, collector: FlowCollector<T>) {
        launch(start = CoroutineStart.UNDISPATCHED) { flow.collect(collector) }
    }

    fun start() {
        stateMachine.transition(State.StartEvent)
    }

    fun cancel() {
        stateMachine.transition(State.BreakEvent)
    }

    suspend fun onSideEffect(sideEffect: AbortAction?, transition: StateMachine.Transition<State2, State, AbortAction>) =
        collectState(sideEffect, transition)

    /** Sends the telemetry report of this event, the first time it happens. */
    suspend fun handleCapture(event: TelemetryEvent) {
        eventReporter.trackEvent(event)?.let { settings.messageStream.emit(Message.SendTelemetry(it)) }
    }

    fun dispatchEvent(event: State) {
        stateMachine.transition(event)
    }

    /** The profile goes to the camera side, which builds the capture for it, and the capture starts. */
    fun initialiseCamera(camera: AbortAction.InitialisingCamera) {
        settings.sessionState.value = CodecSelector(camera.payload.recordingProfile)
        settings.cameraState.value = camera.payload
        throwHandler.start()
    }

    suspend fun processFrameEncoded(frame: EncodedFrame2) {
        val profile = settings.cameraState.value ?: return
        settings.messageStream.emit(Message.VideoFrame(VideoFrame(frame.data, frame.timestamp,
            features.extractFeatures(frame.timestamp), settings.frameSettings.value?.cropRectNormalised, null,
            profile.recordingProfile.scope, if (frame.isSupplementary) FrameType.SUPPLEMENTARY else FrameType.STANDARD,
            frame.isFinal)))
    }

    suspend fun handleSending(sending: AbortAction.Sending) {
        settings.sdkState.emit(JalleLorState.Processing(sending.value2))
    }

    /** The capture is streamed: the caller waits for the server's result. */
    suspend fun awaitCompletion() {
        settings.sdkState.emit(JalleLorState.Streaming)
    }

    suspend fun handleFinished(finished: AbortAction.Finished) {
        cleanUp()
        settings.sdkState.emit(JalleLorState.Finished(finished.source))
    }

    /** Stops the camera, the capture, the encoder and the sensors. */
    fun cleanUp() {
        throwHandler.stop()
        presenter.stop()
        analyzer.stop()
        features.stop()
    }

    /** Tells the server the session is canceled: it closes the stream with the reason. */
    suspend fun dispatchCanceler(canceler: Canceler) {
        settings.messageStream.emit(Message.SendClaimCanceled(canceler))
    }

    suspend fun processCanceler(canceler: Canceler) {
        settings.sdkState.emit(JalleLorState.Canceled(canceler))
    }

    /** Tells the server the session gave up on this error. */
    suspend fun processError(error: JalleLorException) {
        settings.messageStream.emit(Message.SendClaimAbort(error))
    }

    suspend fun handleException(error: JalleLorException) {
        settings.sdkState.emit(JalleLorState.Failed(error))
    }
}
