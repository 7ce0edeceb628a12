/*
 * Builds Streamed's reaction to Failed: Finished is entered, and the Abort side effect sends
 * Message.SendClaimAbort with the error and then reports JalleLorState.Failed.
 */
package com.jallelor.sdk.state2

import com.jallelor.sdk.state2.SessionScope.SideEffect
import com.jallelor.sdk.state2.SessionScope.Event
import com.jallelor.sdk.state2.SessionScope.State
import com.tinder.StateMachine

/**
 * on() expects the receiver form State.(Event) -> TransitionTo. This plain two-argument function
 * still fits, because Kotlin treats function types with and without a receiver as interchangeable.
 */
internal class StreamedFailedTransitionHandler(private val builder: StateMachine.GraphBuilder<State, Event, SideEffect>.StateDefinitionBuilder<State.Streamed>) : (State.Streamed, Event.Failed) -> StateMachine.Graph.State.TransitionTo<State, SideEffect> {
    override fun invoke(streamed: State.Streamed, failed: Event.Failed) = createFailedTransition(streamed, failed)
    fun createFailedTransition(streamed: State.Streamed, failed: Event.Failed): StateMachine.Graph.State.TransitionTo<State, SideEffect> = with(builder) {
        // A failure while streamed moves the machine to Finished and carries the failure's error in
        // an Abort side effect.
        streamed.transitionTo(State.Finished, SideEffect.Abort(failed.error))
    }
}
