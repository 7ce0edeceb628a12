package com.jallelor.sdk.state2

import com.jallelor.sdk.JalleLorState
import com.jallelor.sdk.extensions.TelemetryEvent
import com.jallelor.sdk.result.Message
import com.jallelor.sdk.state2.SessionScope.AbortAction
import com.jallelor.sdk.state2.SessionScope.State
import com.jallelor.sdk.state2.SessionScope.State2
import com.tinder.StateMachine

suspend fun SessionScope.collectState(
    state: AbortAction?, // Side effect of the transition, may be null
    machine: StateMachine.Transition<State2, State, AbortAction>, // Its value is passed on for Created
) {
    // A null side effect, or any subtype not listed, falls through to else and does nothing.
    when (state) {
        is AbortAction.Background -> {
            settings.messageStream.emit(Message.Empty)
        }

        is AbortAction.Offline -> {
            // Capture is marked Connected before the state and message are emitted.
            handleCapture(TelemetryEvent.Connected)
            settings.sdkState.emit(JalleLorState.Connected)
            settings.messageStream.emit(Message.ClientStart(connectionInfo))
        }

        is AbortAction.Created -> {
            // The machine's own value is fed back as the next event, so this side effect starts
            // another transition.
            dispatchEvent(machine.event)
        }

        is AbortAction.Started -> {
            throwHandler.start()
        }

        is AbortAction.Finished -> {
            handleFinished(state)
        }

        is AbortAction.Canceled -> {
            // cleanUp runs before the canceler is dispatched; InProgress dispatches the same
            // canceler without cleaning up.
            cleanUp()
            dispatchCanceler(state.canceler)
            processCanceler(state.canceler)
        }

        is AbortAction.Rejected -> {
            // cleanUp comes before the error is processed; Error handles the exception the same
            // way but skips cleanUp.
            cleanUp()
            processError(state.exception)
            handleException(state.exception)
        }

        is AbortAction.Streaming -> {
            handleCapture(TelemetryEvent.Streaming)
            awaitCompletion()
        }

        is AbortAction.InProgress -> {
            dispatchCanceler(state.canceler)
            processCanceler(state.canceler)
        }

        is AbortAction.Error -> {
            processError(state.exception)
            handleException(state.exception)
        }

        is AbortAction.Failed -> {
            handleException(state.exception)
        }

        is AbortAction.Cancelled -> {
            processCanceler(state.coroutine)
        }

        is AbortAction.Sending -> {
            handleSending(state)
        }

        is AbortAction.InitialisingCamera -> {
            initialiseCamera(state)
        }

        is AbortAction.InitialisingSocket -> {
            handleCapture(TelemetryEvent.Streamed)
        }

        else -> Unit
    }
}
