package com.jallelor.sdk.state2

import com.tinder.StateMachine
import kotlin.jvm.functions.Function1

internal object TransitionRegistrar :
    Function1<StateMachine.GraphBuilder<ProcessState, ProcessEvent, ProcessAction>.StateDefinitionBuilder<ProcessState.Stopped>, Unit> {
    override fun invoke(p1: StateMachine.GraphBuilder<ProcessState, ProcessEvent, ProcessAction>.StateDefinitionBuilder<ProcessState.Stopped>) {
        registerTransitions(p1)
    }

    /**
     * Registers one handler per event class for Stopped. Matcher.any matches every instance of its
     * class, so event fields never decide which handler runs.
     */
    fun registerTransitions(builder: StateMachine.GraphBuilder<ProcessState, ProcessEvent, ProcessAction>.StateDefinitionBuilder<ProcessState.Stopped>) {
        val elseTransitionHandler = ElseTransitionHandler(builder)
        builder.on(StateMachine.Matcher.any(ProcessEvent.ElseEvent::class.java), elseTransitionHandler)

        val noValueTransitionHandler = NoValueTransitionHandler(builder)
        builder.on(StateMachine.Matcher.any(ProcessEvent.NoValue::class.java), noValueTransitionHandler)

        val forTransitionHandler = ForTransitionHandler(builder)
        builder.on(StateMachine.Matcher.any(ProcessEvent.ForEvent::class.java), forTransitionHandler)

        // If and Try events go to factories built with the same Stopped builder as the handlers
        // above.
        val ifTransitionFactory = IfTransitionFactory(builder)
        builder.on(StateMachine.Matcher.any(ProcessEvent.IfEvent::class.java), ifTransitionFactory)

        val tryTransitionFactory = TryTransitionFactory(builder)
        builder.on(StateMachine.Matcher.any(ProcessEvent.TryEvent::class.java), tryTransitionFactory)
    }
}
