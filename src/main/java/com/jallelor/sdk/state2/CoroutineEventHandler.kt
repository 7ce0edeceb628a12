/*
 * For each valid state machine transition, records the graph through ScopeUtils.track, then
 * schedules the owner's side-effect handling as a coroutine on the given dispatcher.
 */
package com.jallelor.sdk.state2

import com.jallelor.sdk.state2.SessionScope.SideEffect
import com.jallelor.sdk.state2.SessionScope.Event
import com.jallelor.sdk.state2.SessionScope.State
import com.jallelor.sdk.utils.ScopeUtils
import com.tinder.StateMachine
import java.util.Objects
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.launch

internal class CoroutineEventHandler(
    private val graph: StateMachine.GraphBuilder<State, Event, SideEffect>,
    private val owner: SessionScope,
    private val dispatcher: ExecutorCoroutineDispatcher
) : (StateMachine.Transition<out State, out Event, out SideEffect>) -> Unit {

    /**
     * Being a function type lets an instance act as a plain transition listener.
     */
    override fun invoke(transition: StateMachine.Transition<out State, out Event, out SideEffect>) = onEvent(transition)

    fun onEvent(transition: StateMachine.Transition<out State, out Event, out SideEffect>) {
        // Invalid transitions return before tracking or launching anything.
        if (transition !is StateMachine.Transition.Valid<*, *, *>) return
        // The nullable cast keeps null, so onSideEffect may receive no side effect.
        val sideEffect = transition.sideEffect as SideEffect?

        ScopeUtils.track(graph)

        // String forms are computed but not used.
        Objects.toString(transition.toState)
        Objects.toString(sideEffect)

        // onSideEffect is not run inline: it is handed to owner.launch on the stored dispatcher.
        owner.launch(dispatcher) {
            // This may run after onEvent has returned.
            owner.onSideEffect(sideEffect, transition)
        }
    }

}
