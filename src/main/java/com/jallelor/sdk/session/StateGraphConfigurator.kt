package com.jallelor.sdk.session

import com.tinder.StateMachine

internal object StateGraphConfigurator : (StateMachine.GraphBuilder<StateHost.GpaState, StateHost.FlashAction, StateHost.GpaAction>.StateDefinitionBuilder<StateHost.GpaState.GpaStateReady>) -> Unit {

    override operator fun invoke(builder: StateMachine.GraphBuilder<StateHost.GpaState, StateHost.FlashAction, StateHost.GpaAction>.StateDefinitionBuilder<StateHost.GpaState.GpaStateReady>) {
        configureStates(builder)
    }

    /**
     * Both handlers share this builder, so their dontTransition calls resolve against the
     * DoIntState definition.
     */
    fun configureStates(builder: StateMachine.GraphBuilder<StateHost.GpaState, StateHost.FlashAction, StateHost.GpaAction>.StateDefinitionBuilder<StateHost.GpaState.GpaStateReady>) {
        val intHandler = StateIntTransitionHandler(builder)
        val matcher = StateMachine.Matcher
        // Registers one handler per event class; events of any other class get no transition from
        // this definition.
        builder.on(matcher.any(StateHost.FlashAction.FlashWithColor::class.java), intHandler)

        val newHandler = StateNewTransitionHandler(builder)
        builder.on(matcher.any(StateHost.FlashAction.CameraFrameEvent::class.java), newHandler)
    }
}
