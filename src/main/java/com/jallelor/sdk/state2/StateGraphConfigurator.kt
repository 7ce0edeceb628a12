package com.jallelor.sdk.state2

import com.tinder.StateMachine

// Registers the event transitions of the IfState.
internal object StateGraphConfigurator : Function1<StateMachine.GraphBuilder<ProcessState, ProcessEvent, ProcessAction>.StateDefinitionBuilder<ProcessState.IfState>, Unit> {

    /**
     * Registers six transitions on the one IfState builder, so each handler builds its transition
     * in that builder's scope.
     */
    override operator fun invoke(with: StateMachine.GraphBuilder<ProcessState, ProcessEvent, ProcessAction>.StateDefinitionBuilder<ProcessState.IfState>): Unit {
        val transitionBuilder: StateMachine.GraphBuilder<ProcessState, ProcessEvent, ProcessAction>.StateDefinitionBuilder<ProcessState.IfState> = with
        // Each matcher selects by event class, so every instance of that type reaches its handler,
        // whatever the event's field values.
        transitionBuilder.on(StateMachine.Matcher.any(ProcessEvent.DoEvent::class.java), DoEventHandler(transitionBuilder))
        transitionBuilder.on(StateMachine.Matcher.any(ProcessEvent.TryEvent::class.java), TryEventHandler(transitionBuilder))
        transitionBuilder.on(StateMachine.Matcher.any(ProcessEvent.BreakEvent::class.java), BreakEventHandler(transitionBuilder))
        transitionBuilder.on(StateMachine.Matcher.any(ProcessEvent.ForEvent::class.java), ForEventHandler(transitionBuilder))
        transitionBuilder.on(StateMachine.Matcher.any(ProcessEvent.IfEvent::class.java), IfEventHandler(transitionBuilder))
        transitionBuilder.on(StateMachine.Matcher.any(ProcessEvent.ElseEvent::class.java), ElseEventHandler(transitionBuilder))
        val result: Unit = Unit
        return result
    }
}
