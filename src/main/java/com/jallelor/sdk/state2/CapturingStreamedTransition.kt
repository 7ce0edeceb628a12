/*
 * Handles CaptureStreamed in Capturing by moving the session to Streamed with a Streamed side
 * effect that carries no data. CapturingStateDefinition registers it with the Capturing builder.
 * Its invoke delegates to createStreamedTransition, which runs inside that builder's scope to
 * reach transitionTo.
 */
package com.jallelor.sdk.state2

import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

// Moves to Streamed with Streamed as side effect.
internal class CapturingStreamedTransition(private val transitionBuilder: StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Capturing>) : Lambda<StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect>>(2), Function2<SessionScope.State.Capturing, SessionScope.Event.CaptureStreamed, StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect>> {
    /**
     * This delegates, so the object can serve wherever a two-argument handler is expected.
     */
    override fun invoke(state: SessionScope.State.Capturing, event: SessionScope.Event.CaptureStreamed): StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> {
        return createStreamedTransition(state, event)
    }

    /**
     * EncoderStateCollector sends CaptureStreamed when the encoder reports Complete, so that is
     * the point where Capturing gives way to Streamed.
     */
    fun createStreamedTransition(state: SessionScope.State.Capturing, event: SessionScope.Event.CaptureStreamed): StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> {
        return with(transitionBuilder) {
            // Unlike the other Capturing handlers shown, this goes to Streamed rather than Finished,
            // and the event's fields are never read.
            state.transitionTo(SessionScope.State.Streamed, SessionScope.SideEffect.Streamed)
        }
    }
}
