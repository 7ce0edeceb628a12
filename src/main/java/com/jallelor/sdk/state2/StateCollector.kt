package com.jallelor.sdk.state2

import com.jallelor.sdk.JalleLorState
import com.jallelor.sdk.extensions.CancelState
import com.jallelor.sdk.result.Message
import com.jallelor.sdk.state2.SessionScope.Event
import com.jallelor.sdk.state2.SessionScope.State
import com.jallelor.sdk.state2.SessionScope.State2
import com.tinder.StateMachine

suspend fun SessionScope.collectState(
    state: State2?, // Side effect of the transition, may be null
    machine: StateMachine.d_2<State, Event, State2>, // Its value is passed on for Created
) {
    // A null side effect, or any subtype not listed, falls through to else and does nothing.
    when (state) {
        is State2.Background -> {
            settings.messages().emit(Message.Empty)
        }

        is State2.Offline -> {
            // Capture is marked Connected before the state and message are emitted.
            handleCapture(CancelState.Connected)
            settings.states().emit(JalleLorState.Connected)
            settings.messages().emit(Message.Connected(connectionInfo))
        }

        is State2.Created -> {
            // The machine's own value is fed back as the next event, so this side effect starts
            // another transition.
            dispatchEvent(machine.a())
        }

        is State2.Started -> {
            throwHandler.start()
        }

        is State2.Finished -> {
            handleFinished(state)
        }

        is State2.Canceled -> {
            // cleanUp runs before the canceler is dispatched; InProgress dispatches the same
            // canceler without cleaning up.
            cleanUp()
            dispatchCanceler(state.canceler)
            processCanceler(state.canceler)
        }

        is State2.Rejected -> {
            // cleanUp comes before the error is processed; Error handles the exception the same
            // way but skips cleanUp.
            cleanUp()
            processError(state.exception)
            handleException(state.exception)
        }

        is State2.Streaming -> {
            handleCapture(CancelState.Streaming)
            awaitCompletion()
        }

        is State2.InProgress -> {
            dispatchCanceler(state.canceler)
            processCanceler(state.canceler)
        }

        is State2.Error -> {
            processError(state.exception)
            handleException(state.exception)
        }

        is State2.Failed -> {
            handleException(state.exception)
        }

        is State2.Cancelled -> {
            processCanceler(state.coroutine)
        }

        is State2.Sending -> {
            handleSending(state)
        }

        is State2.InitialisingCamera -> {
            initialiseCamera(state)
        }

        is State2.InitialisingSocket -> {
            handleCapture(CancelState.Streamed)
        }

        else -> Unit
    }
}
