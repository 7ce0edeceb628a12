package com.jallelor.sdk.state2

import com.tinder.StateMachine

internal object TransitionRegistrar :
    Function1<StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Stopped>, Unit> {
    override fun invoke(p1: StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Stopped>) {
        registerTransitions(p1)
    }

    /**
     * Registers one handler per event class for Stopped. Matcher.any matches every instance of its
     * class, so event fields never decide which handler runs.
     */
    fun registerTransitions(builder: StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Stopped>) {
        val elseTransitionHandler = ElseTransitionHandler(builder)
        builder.on(StateMachine.Matcher.any(SessionScope.State.Result::class.java), elseTransitionHandler)

        val noValueTransitionHandler = NoValueTransitionHandler(builder)
        builder.on(StateMachine.Matcher.any(SessionScope.State.Idle::class.java), noValueTransitionHandler)

        val forTransitionHandler = ForTransitionHandler(builder)
        builder.on(StateMachine.Matcher.any(SessionScope.State.Canceled::class.java), forTransitionHandler)

        // If and Try events go to factories built with the same Stopped builder as the handlers
        // above.
        val ifTransitionFactory = IfTransitionFactory(builder)
        builder.on(StateMachine.Matcher.any(SessionScope.State.Failed::class.java), ifTransitionFactory)

        val tryTransitionFactory = TryTransitionFactory(builder)
        builder.on(StateMachine.Matcher.any(SessionScope.State.DoubleValue::class.java), tryTransitionFactory)
    }
}
