/*
 * Configures the Ready state of the GpaSession state machine: applied to Ready's definition
 * builder, it registers FlashColorTransitionHandler for FlashWithColor events and
 * FlashingFrameTransitionHandler for camera frames, each constructed around that same builder.
 * Event handling in Ready lives in those two handler classes, not here.
 */
package com.jallelor.sdk.session

import com.tinder.StateMachine

/**
 * An object with no fields, so the single instance can configure any number of graphs.
 */
internal object ReadyStateConfigurator : (StateMachine.GraphBuilder<GpaSession.GpaState, GpaSession.FlashAction, GpaSession.GpaAction>.StateDefinitionBuilder<GpaSession.GpaState.GpaStateReady>) -> Unit {

    override operator fun invoke(builder: StateMachine.GraphBuilder<GpaSession.GpaState, GpaSession.FlashAction, GpaSession.GpaAction>.StateDefinitionBuilder<GpaSession.GpaState.GpaStateReady>) {
        configureStates(builder)
    }

    /**
     * Both handlers share this builder, so their dontTransition calls resolve against the
     * Ready definition.
     */
    fun configureStates(builder: StateMachine.GraphBuilder<GpaSession.GpaState, GpaSession.FlashAction, GpaSession.GpaAction>.StateDefinitionBuilder<GpaSession.GpaState.GpaStateReady>) {
        val flashHandler = FlashColorTransitionHandler(builder)
        val matcher = StateMachine.Matcher
        // Registers one handler per event class; events of any other class get no transition from
        // this definition.
        builder.on(matcher.any(GpaSession.FlashAction.FlashWithColor::class.java), flashHandler)

        val frameHandler = FlashingFrameTransitionHandler(builder)
        builder.on(matcher.any(GpaSession.FlashAction.CameraFrameEvent::class.java), frameHandler)
    }
}
