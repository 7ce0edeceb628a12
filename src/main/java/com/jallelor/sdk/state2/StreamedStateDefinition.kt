/*
 * Registers the Streamed state's handlers when SessionScope calls state<State.Streamed> with this
 * object. Result, Canceled and Failed end in Finished, while Idle and Progress keep the state and
 * only produce side effects. Events with no handler here, such as CancelRequested or Disconnected,
 * match nothing in Streamed.
 */
package com.jallelor.sdk.state2

import com.tinder.StateMachine

internal object StreamedStateDefinition :
    Function1<StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Streamed>, Unit> {
    /**
     * invoke is the builder block that state<State.Streamed> runs, and it forwards to
     * registerTransitions.
     */
    override fun invoke(p1: StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Streamed>) {
        registerTransitions(p1)
    }

    /**
     * Registers one handler per event class for Streamed. Matcher.any matches every instance of its
     * class, so event fields never decide which handler runs.
     */
    fun registerTransitions(builder: StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Streamed>) {
        // The order of registration has no effect, because the five event classes are distinct
        // siblings and any event is an instance of exactly one of them.
        builder.on(StateMachine.Matcher.any(SessionScope.Event.Result::class.java), StreamedResultTransitionHandler(builder))

        builder.on(StateMachine.Matcher.any(SessionScope.Event.Idle::class.java), StreamedIdleTransitionHandler(builder))

        builder.on(StateMachine.Matcher.any(SessionScope.Event.Canceled::class.java), StreamedCanceledTransitionHandler(builder))

        // Failed and Progress events go to handlers built with the same Streamed builder as those
        // above.
        builder.on(StateMachine.Matcher.any(SessionScope.Event.Failed::class.java), StreamedFailedTransitionHandler(builder))

        builder.on(StateMachine.Matcher.any(SessionScope.Event.Progress::class.java), StreamedProgressTransitionHandler(builder))
    }
}
