package com.jallelor.sdk.state2

import com.jallelor.sdk.state2.SessionScope.AbortAction
import com.jallelor.sdk.state2.SessionScope.State
import com.jallelor.sdk.state2.SessionScope.State2
import com.jallelor.sdk.utils.ScopeUtils
import com.tinder.StateMachine
import java.util.Objects
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.launch

internal class CoroutineEventHandler(
    private val graph: StateMachine.GraphBuilder<State2, State, AbortAction>,
    private val owner: SessionScope,
    private val scope: ExecutorCoroutineDispatcher
) : (StateMachine.Transition<out State2, out State, out AbortAction>) -> Unit {

    override fun invoke(transition: StateMachine.Transition<out State2, out State, out AbortAction>) = onEvent(transition)

    fun onEvent(transition: StateMachine.Transition<out State2, out State, out AbortAction>) {
        // Invalid transitions are dropped here, so they never reach onSideEffect.
        if (transition !is StateMachine.Transition.Valid<*, *, *>) return
        // Nullable because a valid transition may carry no side effect; onSideEffect can receive
        // null.
        val sideEffect = transition.sideEffect as AbortAction?

        ScopeUtils.track(graph)

        // String forms are computed but not used.
        Objects.toString(transition.toState)
        Objects.toString(sideEffect)

        // onSideEffect is not run inline: it is handed to owner.launch with the stored scope.
        owner.launch(scope) {
            owner.onSideEffect(sideEffect, transition)
        }
    }

}
