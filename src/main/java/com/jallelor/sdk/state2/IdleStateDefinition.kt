/*
 * Registers the Idle state's handlers. SessionScope passes this object to state<State.Idle>, which
 * runs invoke with the Idle builder, and invoke only forwards to registerTransitions.
 */
package com.jallelor.sdk.state2

import com.jallelor.sdk.state2.SessionScope.SideEffect
import com.jallelor.sdk.state2.SessionScope.Event
import com.jallelor.sdk.state2.SessionScope.State
import com.tinder.StateMachine

/**
 * Matcher.any matches every event of the given class, whatever its field values. All three
 * handlers are built with the same Idle definition builder.
 */
internal object IdleStateDefinition : (StateMachine.GraphBuilder<State, Event, SideEffect>.StateDefinitionBuilder<State.Idle>) -> Unit {

    override fun invoke(configuration: StateMachine.GraphBuilder<State, Event, SideEffect>.StateDefinitionBuilder<State.Idle>) {
        registerTransitions(configuration)
    }

    /**
     * Only Start, Canceled and Failed have handlers in Idle, so any other event matches nothing
     * here, including the CancelRequested that SessionScope.cancel sends.
     */
    fun registerTransitions(configuration: StateMachine.GraphBuilder<State, Event, SideEffect>.StateDefinitionBuilder<State.Idle>) {
        configuration.on(StateMachine.Matcher.any(Event.Start::class.java), IdleStartTransitionHandler(configuration))
        configuration.on(StateMachine.Matcher.any(Event.Canceled::class.java), IdleCanceledTransitionHandler(configuration))
        configuration.on(StateMachine.Matcher.any(Event.Failed::class.java), IdleFailedTransitionHandler(configuration))
    }
}
