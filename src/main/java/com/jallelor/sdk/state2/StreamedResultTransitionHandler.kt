/*
 * Builds Streamed's reaction to a Result: Finished is entered, and the Finished side effect runs
 * cleanUp and then emits JalleLorState.Finished with the event's CallbackHandle.
 */
package com.jallelor.sdk.state2

import com.tinder.StateMachine

internal class StreamedResultTransitionHandler(private val builder: StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Streamed>) :
    Function2<SessionScope.State.Streamed, SessionScope.Event.Result, StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect>> {
    /**
     * invoke only forwards to handleResult, whose state argument is the receiver that transitionTo
     * needs inside with(builder).
     */
    override fun invoke(p1: SessionScope.State.Streamed, p2: SessionScope.Event.Result) = handleResult(p1, p2)

    fun handleResult(
        state: SessionScope.State.Streamed,
        event: SessionScope.Event.Result,
    ): StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> {
        // A Result leaves Streamed for Finished and passes the event's result into the
        // Finished action without inspecting it.
        return with(builder) { state.transitionTo(SessionScope.State.Finished, SessionScope.SideEffect.Finished(event.result)) }
    }
}
