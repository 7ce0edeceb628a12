/*
 * Defines how the Capturing state reacts to events by registering one handler per event type on
 * the Capturing builder passed in. Because the object is a function of that builder, it can serve
 * as the state's definition block. Each handler keeps the same builder so it can call transitionTo
 * later, when the machine matches an event.
 */
package com.jallelor.sdk.state2

import com.tinder.StateMachine

// Registers the event transitions of the Capturing state.
internal object CapturingStateDefinition : Function1<StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Capturing>, Unit> {

    /**
     * Registers six transitions on the one Capturing builder, so each handler builds its transition
     * in that builder's scope.
     */
    override operator fun invoke(transitionBuilder: StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Capturing>): Unit {
        // Each matcher selects by event class, so every instance of that type reaches its handler,
        // whatever the event's field values.
        transitionBuilder.on(StateMachine.Matcher.any(SessionScope.Event.CaptureStreamed::class.java), CapturingStreamedTransition(transitionBuilder))
        // Progress is the only event registered here that leaves the state as Capturing.
        transitionBuilder.on(StateMachine.Matcher.any(SessionScope.Event.Progress::class.java), CapturingProgressTransition(transitionBuilder))
        transitionBuilder.on(StateMachine.Matcher.any(SessionScope.Event.CancelRequested::class.java), CapturingCancelRequestedTransition(transitionBuilder))
        transitionBuilder.on(StateMachine.Matcher.any(SessionScope.Event.Canceled::class.java), CapturingCanceledTransition(transitionBuilder))
        transitionBuilder.on(StateMachine.Matcher.any(SessionScope.Event.Failed::class.java), CapturingFailedTransition(transitionBuilder))
        // Every other event registered here leaves Capturing. After the first of them fires, later
        // events are matched against the next state's handlers, not these.
        transitionBuilder.on(StateMachine.Matcher.any(SessionScope.Event.Result::class.java), CapturingResultTransition(transitionBuilder))
    }
}
