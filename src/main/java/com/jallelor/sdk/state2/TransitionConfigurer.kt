package com.jallelor.sdk.state2

import com.tinder.StateMachine

/**
 * Registers the event handlers of the capturing state.
 */
internal object TransitionConfigurer : (StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Capturing>) -> Unit {

    override fun invoke(tb: StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Capturing>) {
        registerTransitions(tb)
    }

    /**
     * Only these three events are handled while capturing; the state machine leaves the state
     * unchanged for any other event.
     */
    fun registerTransitions(tb: StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Capturing>) = with(tb) {
        on<SessionScope.Event.CaptureStreamed> {
            // Going back to Connected emits no side effect, unlike the two transitions into Finished.
            transitionTo(SessionScope.State.Connected)
        }
        on<SessionScope.Event.Canceled> { s ->
            transitionTo(SessionScope.State.Finished, SessionScope.SideEffect.ReportCanceled(s.canceler))
        }
        on<SessionScope.Event.Failed> { s ->
            transitionTo(SessionScope.State.Finished, SessionScope.SideEffect.ReportFailed(s.error))
        }
    }

}
