package com.jallelor.sdk.session

import com.tinder.StateMachine

internal object StateGraphConfigurator : (StateMachine.GraphBuilder<StateHost.DoEvent, StateHost.IfEvent, StateHost.NewEvent>.StateDefinitionBuilder<StateHost.DoEvent.DoIntState>) -> Unit {

    override operator fun invoke(builder: StateMachine.GraphBuilder<StateHost.DoEvent, StateHost.IfEvent, StateHost.NewEvent>.StateDefinitionBuilder<StateHost.DoEvent.DoIntState>) {
        configureStates(builder)
    }

    /**
     * Both handlers share this builder, so their dontTransition calls resolve against the
     * DoIntState definition.
     */
    fun configureStates(builder: StateMachine.GraphBuilder<StateHost.DoEvent, StateHost.IfEvent, StateHost.NewEvent>.StateDefinitionBuilder<StateHost.DoEvent.DoIntState>) {
        val intHandler = StateIntTransitionHandler(builder)
        val matcher = StateMachine.Matcher
        // Registers one handler per event class; events of any other class get no transition from
        // this definition.
        builder.on(matcher.any(StateHost.IfEvent.FlashWithColor::class.java), intHandler)

        val newHandler = StateNewTransitionHandler(builder)
        builder.on(matcher.any(StateHost.IfEvent.IfNewEvent::class.java), newHandler)
    }
}
