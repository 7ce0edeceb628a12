/*
 * Handles a Result event in Capturing by finishing the session and passing the event's result on
 * in a Finished side effect. Unlike the sibling handlers, it implements Function2 alone, with no
 * Lambda base, and it uses run instead of with to enter the builder's scope.
 */
package com.jallelor.sdk.state2

import com.tinder.StateMachine

internal class CapturingResultTransition(private val transitionBuilder: StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Capturing>) : Function2<SessionScope.State.Capturing, SessionScope.Event.Result, StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect>> {

    override operator fun invoke(state: SessionScope.State.Capturing, event: SessionScope.Event.Result): StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> {
        return transitionBuilder.run {
            // From Capturing a Result always leads to Finished, with the event's result passed
            // on in a Finished as the side effect.
            state.transitionTo(SessionScope.State.Finished, SessionScope.SideEffect.Finished(event.result))
        }
    }

}
