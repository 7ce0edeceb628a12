/*
 * Defines the Connecting state's transitions as a function of its builder, using inline blocks for
 * SocketOpened, Canceled and Failed instead of separate handler classes. Each block runs with the
 * Connecting state as receiver and the event as argument, so transitionTo resolves directly. The
 * Canceled and Failed blocks each read one field of their event into a Report side effect.
 */
package com.jallelor.sdk.state2

import com.tinder.StateMachine

/**
 * Registers the event handlers of the connecting state.
 */
internal object ConnectingStateDefinition : (StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Connecting>) -> Unit {

    override fun invoke(tb: StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Connecting>) {
        registerTransitions(tb)
    }

    /**
     * Events other than these three leave the connecting state unchanged.
     */
    fun registerTransitions(tb: StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Connecting>) = with(tb) {

        // Example: in Connecting, SocketOpened gives TransitionTo(Connected, StartSession). A
        // Canceled event that arrives afterwards is matched by ConnectedStateDefinition's
        // handlers, not by these.
        on<SessionScope.Event.SocketOpened> {
            // An opened socket does not finish the session: it moves to Connected and emits
            // StartSession, while Canceled and Failed end in Finished.
            transitionTo(SessionScope.State.Connected, SessionScope.SideEffect.StartSession)
        }

        on<SessionScope.Event.Canceled> { s ->
            transitionTo(SessionScope.State.Finished, SessionScope.SideEffect.ReportCanceled(s.canceler))
        }

        on<SessionScope.Event.Failed> { s ->
            transitionTo(SessionScope.State.Finished, SessionScope.SideEffect.ReportFailed(s.error))
        }
    }

}
