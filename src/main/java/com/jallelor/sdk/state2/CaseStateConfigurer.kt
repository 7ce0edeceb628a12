package com.jallelor.sdk.state2

import com.tinder.StateMachine

/**
 * Registers the event handlers of the ready state.
 */
internal object CaseStateConfigurer : (StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Ready>) -> Unit {

    override fun invoke(tb: StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Ready>) {
        registerTransitions(tb)
    }

    /**
     * Events other than these three leave the ready state unchanged.
     */
    fun registerTransitions(tb: StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Ready>) = with(tb) {

        on<SessionScope.State.CancelEvent> {
            // A CancelEvent here does not finish the session: it moves to Running and emits
            // ByteAction, while Canceled and Failed end in Finished.
            transitionTo(SessionScope.State2.Running, SessionScope.AbortAction.Offline)
        }

        on<SessionScope.State.Canceled> { s ->
            transitionTo(SessionScope.State2.Finished, SessionScope.AbortAction.Cancelled(s.canceler))
        }

        on<SessionScope.State.Failed> { s ->
            transitionTo(SessionScope.State2.Finished, SessionScope.AbortAction.Failed(s.error))
        }
    }

}
