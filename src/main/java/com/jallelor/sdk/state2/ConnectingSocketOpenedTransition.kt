/*
 * Gives the Connecting state's reaction to SocketOpened as a Function2 object that moves the
 * session to Connected with a StartSession side effect. The builder stored at construction is
 * entered with run so that transitionTo can be called. ConnectingStateDefinition produces the same
 * transition in an inline block.
 */
package com.jallelor.sdk.state2

import com.tinder.StateMachine

internal class ConnectingSocketOpenedTransition(private val transitionBuilder: StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Connecting>) : Function2<SessionScope.State.Connecting, SessionScope.Event.SocketOpened, StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect>> {

    /**
     * An opened socket always moves Connecting to Connected. StartSession takes nothing from the
     * event, so every SocketOpened gives the same side effect.
     */
    override operator fun invoke(state: SessionScope.State.Connecting, event: SessionScope.Event.SocketOpened): StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> {
        return transitionBuilder.run {
            state.transitionTo(SessionScope.State.Connected, SessionScope.SideEffect.StartSession)
        }
    }

}
