/*
 * Builds Streamed's reaction to a Canceled event: the machine goes to Finished, and the Cancel
 * side effect makes handleSideEffect send Message.SendClaimCanceled to the server and then emit
 * JalleLorState.Canceled, both with the event's canceler.
 */
package com.jallelor.sdk.state2

import com.tinder.StateMachine

/**
 * Holds the Streamed state's builder because transitionTo is only callable inside with(builder), so
 * each handler keeps its own reference.
 */
internal class StreamedCanceledTransitionHandler(private val builder: StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Streamed>) :
    Function2<SessionScope.State.Streamed, SessionScope.Event.Canceled, StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect>> {
    /**
     * invoke is what the state machine calls; it only forwards, passing the state first and the
     * event second.
     */
    override fun invoke(p1: SessionScope.State.Streamed, p2: SessionScope.Event.Canceled) = handleCanceled(p1, p2)

    fun handleCanceled(
        state: SessionScope.State.Streamed,
        event: SessionScope.Event.Canceled,
    ): StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> {
        // A Canceled event received while Streamed moves to Finished and passes the event's canceler
        // into Cancel.
        return with(builder) { state.transitionTo(SessionScope.State.Finished, SessionScope.SideEffect.Cancel(event.canceler)) }
    }
}
