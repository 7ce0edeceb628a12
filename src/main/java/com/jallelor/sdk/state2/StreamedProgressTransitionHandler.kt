/*
 * Builds Streamed's reaction to a Progress event: the state stays Streamed, and the Processing
 * side effect carries the value to handleProcessing, which emits JalleLorState.Processing with it.
 */
package com.jallelor.sdk.state2

import com.jallelor.sdk.state2.SessionScope.SideEffect
import com.jallelor.sdk.state2.SessionScope.Event
import com.jallelor.sdk.state2.SessionScope.State
import com.tinder.StateMachine

internal class StreamedProgressTransitionHandler(private val builder: StateMachine.GraphBuilder<State, Event, SideEffect>.StateDefinitionBuilder<State.Streamed>) : (State.Streamed, Event.Progress) -> StateMachine.Graph.State.TransitionTo<State, SideEffect> {
    /**
     * The value is copied unchanged and no range is checked: 0.4 in the event gives
     * Processing(0.4) and then JalleLorState.Processing(0.4).
     */
    override fun invoke(streamed: State.Streamed, progress: Event.Progress) = createProgressTransition(streamed, progress)
    fun createProgressTransition(streamed: State.Streamed, progress: Event.Progress): StateMachine.Graph.State.TransitionTo<State, SideEffect> = with(builder) {
        // dontTransition keeps the machine in Streamed; only the progress leaves this point, as a
        // Processing side effect.
        streamed.dontTransition(SideEffect.Processing(progress.progress))
    }
}
