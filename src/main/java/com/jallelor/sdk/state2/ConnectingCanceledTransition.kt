/*
 * Provides the Connecting-state response to Canceled as a Function2 object: the session ends in
 * Finished, and ReportCanceled carries the event's canceler. ConnectingStateDefinition builds the
 * same transition in an inline block instead of using this class.
 */
package com.jallelor.sdk.state2

import com.tinder.StateMachine

internal class ConnectingCanceledTransition(private val transitionBuilder: StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Connecting>) : Function2<SessionScope.State.Connecting, SessionScope.Event.Canceled, StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect>> {

    /**
     * From Connecting a Canceled event always leads to Finished, with the event's canceler wrapped
     * in a ReportCanceled as the side effect.
     */
    override operator fun invoke(state: SessionScope.State.Connecting, event: SessionScope.Event.Canceled): StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> {
        return transitionBuilder.run {
            state.transitionTo(SessionScope.State.Finished, SessionScope.SideEffect.ReportCanceled(event.canceler))
        }
    }

}
