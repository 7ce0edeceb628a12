/*
 * Runs one face session around a Tinder state machine: the per-state definition objects decide
 * each transition, and the coroutines started in init turn the session's streams into work for it.
 * start, cancel and dispatchEvent feed events to stateMachine.transition. The transition listener
 * is built with actionContext, and onSideEffect hands each side effect and its transition to
 * handleSideEffect, which calls back into the helpers below. Those helpers send Messages on
 * streams.messageStream, tell the caller each JalleLorState on streams.sdkState and stop the
 * camera parts through cleanUp.
 */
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
import com.jallelor.sdk.result.CameraCapture
import com.jallelor.sdk.result.CameraStreams
import com.jallelor.sdk.result.EncodedFrame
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
    val streams: CameraStreams,
    private val token: String,
    private val presenter: CameraController,
    private val encoder: FrameEncoder,
    private val signer: Signer,
    val capture: CameraCapture,
    private val transport: Streamer,
    val attestation: AttestationInfo,
    private val cameraFeed: CameraRequest,
    private val features: FeatureExtractor,
    private val eventReporter: EventTracker,
) : BaseCoroutineScope(Dispatchers.Default) {

    /** The session's states. */
    sealed class State {
        object Idle : State()
        object Connecting : State()
        object Connected : State()
        object Capturing : State()
        object Streamed : State()
        object Finished : State()
    }

    /** What happens to a session: its start, the streamer's outcomes, the screen's and the camera's. */
    sealed class Event {
        object Start : Event()
        object SocketOpened : Event()
        object CancelRequested : Event()
        object Idle : Event()
        object CaptureStreamed : Event()
        object Streaming : Event()
        object Disconnected : Event()
        object EncoderPending : Event()
        data class ProfileReceived(val profile: SessionProfile) : Event()
        data class Progress(val progress: Double) : Event()
        data class Result(val result: CallbackHandle) : Event()
        data class Canceled(val canceler: Canceler) : Event()
        data class Failed(val error: JalleLorException) : Event()
    }

    /** The side effects of the transitions; handleSideEffect gives each its meaning. */
    sealed class SideEffect {
        object Connect : SideEffect()
        object StartSession : SideEffect()
        object Redispatch : SideEffect()
        object StartCapture : SideEffect()
        object Streaming : SideEffect()
        object Streamed : SideEffect()
        data class InitialisingCamera(val profile: SessionProfile) : SideEffect()
        data class Processing(val progress: Double) : SideEffect()
        data class Finished(val result: CallbackHandle) : SideEffect()
        /**
         * Each ending comes in three strengths: the StopAnd forms clean up, send the claim message
         * and report; Cancel and Abort only send and report; ReportCanceled and ReportFailed only
         * report to the caller.
         */
        data class StopAndCancel(val canceler: Canceler) : SideEffect()
        data class Cancel(val canceler: Canceler) : SideEffect()
        data class ReportCanceled(val canceler: Canceler) : SideEffect()
        data class StopAndAbort(val exception: JalleLorException) : SideEffect()
        data class Abort(val exception: JalleLorException) : SideEffect()
        data class ReportFailed(val exception: JalleLorException) : SideEffect()
    }

    /** Side effects run one at a time, in the order of their transitions. */
    private val actionContext = newSingleThreadContext("SessionActionsContext")

    /**
     * A conflated channel keeps only the newest value not yet received, so send never suspends and
     * a new value replaces an unread one.
     */
    val assuranceLevels = Channel<AssuranceLevel>(Channel.CONFLATED)

    /**
     * Declared after actionContext because property initializers run in textual order and the
     * transition listener is built with it. Declared before init so that the collectors, which
     * start at once, find the machine already built.
     */
    val stateMachine = StateMachine.create<State, Event, SideEffect> {
        initialState(State.Idle)
        state<State.Idle>(IdleStateDefinition)
        state<State.Connecting>(ConnectingStateDefinition)
        state<State.Connected>(ConnectedStateDefinition)
        state<State.Capturing>(CapturingStateDefinition)
        state<State.Streamed>(StreamedStateDefinition)
        state<State.Finished>(FinishedStateDefinition)
        onTransition(CoroutineEventHandler(this, this@SessionScope, actionContext))
    }

    init {
        // Every stream except sdkState drops its nulls before reaching its collector. collect
        // starts each collector in turn, in this order.
        collect(streams.outcomeStream.filterNotNull(), StreamerCollector(this, this))
        collect(streams.screenEventStream.filterNotNull(), ViewEventCollector(this, this))
        collect(streams.resultsStream.filterNotNull(), CameraSessionCollector(this, this))
        collect(streams.cameraResultStream.filterNotNull(), CameraFlowCollector(this, this))
        collect(streams.encoderStateStream.filterNotNull(), EncoderStateCollector(this, this))
        collect(streams.encodedFrameStream.filterNotNull(), EncodedFrameCollector(this))
        // Every state emitted on sdkState, including those the report helpers below emit, is
        // paired with the session token in a new SessionHandle.
        collect(streams.sdkState) { SessionHandle(token, it) }
    }

    /** Collects from now on, so nothing sent after the session is built is missed. */
    private fun <T> collect(flow: Flow<T>, collector: FlowCollector<T>) {
        // UNDISPATCHED runs the coroutine on the calling thread up to its first suspension, so the
        // collector is subscribed before collect returns rather than later on Dispatchers.Default.
        launch(start = CoroutineStart.UNDISPATCHED) { flow.collect(collector) }
    }

    /**
     * From Idle this moves to Connecting with the Connect side effect; in a state with no Start
     * handler it matches nothing.
     */
    fun start() {
        stateMachine.transition(Event.Start)
    }

    /**
     * CancelRequested has no handler in Idle or Streamed, so it matches nothing in either state;
     * other states' definitions decide what it does.
     */
    fun cancel() {
        stateMachine.transition(Event.CancelRequested)
    }

    /**
     * The single entry for side effects into handleSideEffect, which accepts a null side effect
     * and then does nothing.
     */
    suspend fun onSideEffect(sideEffect: SideEffect?, transition: StateMachine.Transition<State, Event, SideEffect>) =
        handleSideEffect(sideEffect, transition)

    /** Sends the telemetry report of this event, the first time it happens. */
    suspend fun sendTelemetry(event: TelemetryEvent) {
        // trackEvent decides whether there is a report: a null result sends nothing, and otherwise
        // the report goes out as Message.SendTelemetry.
        eventReporter.trackEvent(event)?.let { streams.messageStream.emit(Message.SendTelemetry(it)) }
    }

    fun dispatchEvent(event: Event) {
        stateMachine.transition(event)
    }

    /** The profile goes to the camera side, which builds the capture for it, and the capture starts. */
    fun initialiseCamera(camera: SideEffect.InitialisingCamera) {
        // The codec is set before the profile and the profile before capture.start.
        // processFrameEncoded drops frames while the profile is null, so a profile is in place by
        // the time capture starts.
        streams.codec.value = CodecSelector(camera.profile.recordingProfile)
        streams.profile.value = camera.profile
        capture.start()
    }

    suspend fun processFrameEncoded(frame: EncodedFrame) {
        // Without a profile there is no recording scope for the frame, so the frame is dropped
        // instead of sent.
        val profile = streams.profile.value ?: return
        // The frame keeps its data, timestamp and final flag. Features are taken at its timestamp,
        // and the crop comes from frameSettings when set, otherwise null. A supplementary frame is
        // typed SUPPLEMENTARY and any other STANDARD.
        streams.messageStream.emit(Message.VideoFrame(VideoFrame(frame.data, frame.timestamp,
            features.extractFeatures(frame.timestamp), streams.frameSettings.value?.cropRectNormalised, null,
            profile.recordingProfile.scope, if (frame.isSupplementary) FrameType.SUPPLEMENTARY else FrameType.STANDARD,
            frame.isFinal)))
    }

    suspend fun handleProcessing(processing: SideEffect.Processing) {
        streams.sdkState.emit(JalleLorState.Processing(processing.progress))
    }

    /** The capture is streamed: the caller waits for the server's result. */
    suspend fun reportStreaming() {
        streams.sdkState.emit(JalleLorState.Streaming)
    }

    suspend fun handleFinished(finished: SideEffect.Finished) {
        // cleanUp runs first, so the caller sees Finished only after all its stop calls have
        // returned.
        cleanUp()
        streams.sdkState.emit(JalleLorState.Finished(finished.result))
    }

    /** Stops the camera, the capture, the encoder and the sensors. */
    fun cleanUp() {
        capture.stop()
        presenter.stop()
        encoder.stop()
        features.stop()
    }

    /** Tells the server the session is canceled: it closes the stream with the reason. */
    suspend fun sendCancel(canceler: Canceler) {
        streams.messageStream.emit(Message.SendClaimCanceled(canceler))
    }

    suspend fun reportCanceled(canceler: Canceler) {
        streams.sdkState.emit(JalleLorState.Canceled(canceler))
    }

    /** Tells the server the session gave up on this error. */
    suspend fun sendAbort(error: JalleLorException) {
        streams.messageStream.emit(Message.SendClaimAbort(error))
    }

    suspend fun reportFailed(error: JalleLorException) {
        streams.sdkState.emit(JalleLorState.Failed(error))
    }
}
