/*
 * Provides the Connecting-state response to Failed as a Function2 object: Finished is the target,
 * and ReportFailed wraps the event's error. From Connecting the side effect is ReportFailed, not
 * the StopAndAbort used from Capturing or Connected. ConnectingStateDefinition builds the same
 * pair inline.
 */
package com.jallelor.sdk.state2

import com.tinder.StateMachine

internal class ConnectingFailedTransition(private val transitionBuilder: StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Connecting>) : Function2<SessionScope.State.Connecting, SessionScope.Event.Failed, StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect>> {

    /**
     * From Connecting a Failed event always leads to Finished, with the event's error wrapped in
     * a ReportFailed as the side effect.
     */
    override operator fun invoke(state: SessionScope.State.Connecting, event: SessionScope.Event.Failed): StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> {
        return transitionBuilder.run {
            state.transitionTo(SessionScope.State.Finished, SessionScope.SideEffect.ReportFailed(event.error))
        }
    }

}
