package com.jallelor.sdk.state2

import com.tinder.StateMachine

/**
 * Registers the event handlers of the paused state.
 */
internal object TransitionConfigurer : (StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Paused>) -> Unit {

    override fun invoke(tb: StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Paused>) {
        registerTransitions(tb)
    }

    /**
     * Only these three events are handled while paused; the state machine leaves the state
     * unchanged for any other event.
     */
    fun registerTransitions(tb: StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Paused>) = with(tb) {
        on<SessionScope.State.Idle2> {
            // Resuming emits no side effect, unlike the two transitions into Finished.
            transitionTo(SessionScope.State2.Running)
        }
        on<SessionScope.State.Canceled> { s ->
            transitionTo(SessionScope.State2.Finished, SessionScope.AbortAction.Cancelled(s.canceler))
        }
        on<SessionScope.State.Failed> { s ->
            transitionTo(SessionScope.State2.Finished, SessionScope.AbortAction.Failed(s.error))
        }
    }

}
