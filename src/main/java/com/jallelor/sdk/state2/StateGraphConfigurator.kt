package com.jallelor.sdk.state2

import com.tinder.StateMachine

// Registers the event transitions of the IfState.
internal object StateGraphConfigurator : Function1<StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Paused>, Unit> {

    /**
     * Registers six transitions on the one IfState builder, so each handler builds its transition
     * in that builder's scope.
     */
    override operator fun invoke(with: StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Paused>): Unit {
        val transitionBuilder: StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Paused> = with
        // Each matcher selects by event class, so every instance of that type reaches its handler,
        // whatever the event's field values.
        transitionBuilder.on(StateMachine.Matcher.any(SessionScope.State.Idle2::class.java), ByteTransition(transitionBuilder))
        transitionBuilder.on(StateMachine.Matcher.any(SessionScope.State.DoubleValue::class.java), TryTransition(transitionBuilder))
        transitionBuilder.on(StateMachine.Matcher.any(SessionScope.State.BreakEvent::class.java), BreakTransition(transitionBuilder))
        transitionBuilder.on(StateMachine.Matcher.any(SessionScope.State.Canceled::class.java), ForTransition(transitionBuilder))
        transitionBuilder.on(StateMachine.Matcher.any(SessionScope.State.Failed::class.java), IfTransition(transitionBuilder))
        transitionBuilder.on(StateMachine.Matcher.any(SessionScope.State.Result::class.java), ElseEventHandler(transitionBuilder))
        val result: Unit = Unit
        return result
    }
}
