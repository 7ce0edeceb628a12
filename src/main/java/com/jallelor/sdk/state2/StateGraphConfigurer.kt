package com.jallelor.sdk.state2

import com.jallelor.sdk.state2.SessionScope.AbortAction
import com.jallelor.sdk.state2.SessionScope.State
import com.jallelor.sdk.state2.SessionScope.State2
import com.tinder.StateMachine

/**
 * Matcher.any matches every event of the given class, whatever its field values. All three
 * handlers are built with the same Idle definition builder.
 */
internal object StateGraphConfigurer : (StateMachine.GraphBuilder<State2, State, AbortAction>.StateDefinitionBuilder<State2.Idle>) -> Unit {

    override fun invoke(configuration: StateMachine.GraphBuilder<State2, State, AbortAction>.StateDefinitionBuilder<State2.Idle>) {
        registerTransitions(configuration)
    }

    fun registerTransitions(configuration: StateMachine.GraphBuilder<State2, State, AbortAction>.StateDefinitionBuilder<State2.Idle>) {
        configuration.on(StateMachine.Matcher.any(State.StartEvent::class.java), CharStateHandler(configuration))
        configuration.on(StateMachine.Matcher.any(State.Canceled::class.java), ByteStateHandler(configuration))
        configuration.on(StateMachine.Matcher.any(State.Failed::class.java), IfActionHandler(configuration))
    }
}
