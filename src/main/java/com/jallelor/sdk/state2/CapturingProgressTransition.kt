/*
 * Handles Progress events in Capturing without a state change. Each event becomes a Processing
 * side effect carrying its progress, so observers get progress updates while the session keeps
 * capturing. CapturingStateDefinition registers one instance for the Capturing builder, and invoke
 * delegates to createProgressTransition.
 */
package com.jallelor.sdk.state2

import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

// Stays in the current state and emits the event's value as side effect.
internal class CapturingProgressTransition(private val transitionBuilder: StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Capturing>) : Lambda<StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect>>(2), Function2<SessionScope.State.Capturing, SessionScope.Event.Progress, StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect>> {
    /**
     * Example: three Progress events while Capturing give three Processing side effects, each with
     * its own event's progress. The state is still Capturing after each one.
     */
    fun createProgressTransition(state: SessionScope.State.Capturing, event: SessionScope.Event.Progress): StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> {
        return with(transitionBuilder) {
            // dontTransition keeps the machine in Capturing but still emits the side effect, so each
            // Progress reports its progress without leaving the state.
            state.dontTransition(SessionScope.SideEffect.Processing(event.progress))
        }
    }

    /**
     * No state is kept between calls, so each Progress is handled independently.
     */
    override fun invoke(state: SessionScope.State.Capturing, event: SessionScope.Event.Progress): StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> {
        return createProgressTransition(state, event)
    }
}
