/*
 * Builds Idle's reaction to a Failed event: the machine goes straight to Finished with a
 * ReportFailed side effect that carries the event's error.
 */
package com.jallelor.sdk.state2

import com.tinder.StateMachine

/**
 * A session that fails before it started only reports the error.
 */
internal class IdleFailedTransitionHandler(
        private val stateBuilder: StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Idle>
) : (SessionScope.State.Idle, SessionScope.Event.Failed) -> StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> {
    /**
     * No message goes to the server and cleanUp does not run, because ReportFailed only emits the
     * failure to the caller.
     */
    override fun invoke(
            state: SessionScope.State.Idle,
            event: SessionScope.Event.Failed
    ): StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> =
            with(stateBuilder) { state.transitionTo(SessionScope.State.Finished, SessionScope.SideEffect.ReportFailed(event.error)) }
}
