/*
 * Gives every SessionScope side effect its meaning. As an extension on the session, each branch
 * calls the session's streams and helpers directly. It suspends because emitting on the session's
 * flows and sending telemetry can suspend.
 */
package com.jallelor.sdk.state2

import com.jallelor.sdk.JalleLorState
import com.jallelor.sdk.extensions.TelemetryEvent
import com.jallelor.sdk.result.Message
import com.jallelor.sdk.state2.SessionScope.SideEffect
import com.jallelor.sdk.state2.SessionScope.Event
import com.jallelor.sdk.state2.SessionScope.State
import com.tinder.StateMachine

/**
 * Each branch runs its steps in order and awaits every emit, so a caller that awaits this sees the
 * branch's messages and states already emitted.
 */
suspend fun SessionScope.handleSideEffect(
    sideEffect: SideEffect?, // Side effect of the transition, may be null
    transition: StateMachine.Transition<State, Event, SideEffect>, // Its event is passed on for Redispatch
) {
    // A null side effect, or any subtype not listed, falls through to else and does nothing.
    when (sideEffect) {
        is SideEffect.Connect -> {
            // Idle's Start handler leads here, and that handler moves the machine to Connecting.
            streams.messageStream.emit(Message.Connect)
        }

        is SideEffect.StartSession -> {
            // Telemetry of Connected is sent before the state and message are emitted.
            sendTelemetry(TelemetryEvent.Connected)
            streams.sdkState.emit(JalleLorState.Connected)
            // The attestation goes out with ClientStart only after the caller has been told the
            // session is Connected.
            streams.messageStream.emit(Message.ClientStart(attestation))
        }

        is SideEffect.Redispatch -> {
            // The transition's own event is fed back as the next event, so this side effect starts
            // another transition.
            dispatchEvent(transition.event)
        }

        is SideEffect.StartCapture -> {
            // Starts the capture without setting the codec or the profile; InitialisingCamera sets
            // both before its own capture.start.
            capture.start()
        }

        is SideEffect.Finished -> {
            handleFinished(sideEffect)
        }

        is SideEffect.StopAndCancel -> {
            // cleanUp runs before the canceler is sent; Cancel sends the same
            // canceler without cleaning up.
            cleanUp()
            sendCancel(sideEffect.canceler)
            reportCanceled(sideEffect.canceler)
        }

        is SideEffect.StopAndAbort -> {
            // cleanUp comes before the abort is sent; Abort handles the exception the same
            // way but skips cleanUp.
            cleanUp()
            sendAbort(sideEffect.exception)
            reportFailed(sideEffect.exception)
        }

        is SideEffect.Streaming -> {
            sendTelemetry(TelemetryEvent.Streaming)
            // Both steps run on every Streaming side effect. Streamed's Idle handler produces one
            // for each Idle event, so the caller can see JalleLorState.Streaming repeatedly.
            reportStreaming()
        }

        is SideEffect.Cancel -> {
            sendCancel(sideEffect.canceler)
            reportCanceled(sideEffect.canceler)
        }

        is SideEffect.Abort -> {
            sendAbort(sideEffect.exception)
            reportFailed(sideEffect.exception)
        }

        is SideEffect.ReportFailed -> {
            // Idle's Failed handler produces this side effect; only the caller hears of the error.
            reportFailed(sideEffect.exception)
        }

        is SideEffect.ReportCanceled -> {
            reportCanceled(sideEffect.canceler)
        }

        is SideEffect.Processing -> {
            handleProcessing(sideEffect)
        }

        is SideEffect.InitialisingCamera -> {
            initialiseCamera(sideEffect)
        }

        is SideEffect.Streamed -> {
            sendTelemetry(TelemetryEvent.Streamed)
        }

        else -> Unit
    }
}
