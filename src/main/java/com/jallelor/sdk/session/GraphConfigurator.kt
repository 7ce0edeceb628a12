package com.jallelor.sdk.session

import com.tinder.StateMachine
import kotlin.Unit

/**
 * Sets up how DoState reacts to each IfEvent subtype by registering one handler per event class on
 * its definition builder.
 */
internal class GraphConfigurator(private val owner: StateHost) :
    (StateMachine.GraphBuilder<StateHost.DoEvent, StateHost.IfEvent, StateHost.NewEvent>.StateDefinitionBuilder<StateHost.DoEvent.DoState>) -> Unit {
    override fun invoke(builder: StateMachine.GraphBuilder<StateHost.DoEvent, StateHost.IfEvent, StateHost.NewEvent>.StateDefinitionBuilder<StateHost.DoEvent.DoState>) {
        this.registerHandlers(builder)
    }
    private fun registerHandlers(
        c: StateMachine.GraphBuilder<StateHost.DoEvent, StateHost.IfEvent, StateHost.NewEvent>.StateDefinitionBuilder<StateHost.DoEvent.DoState>
    ) {
        // Inside each on() lambda, this is the current DoState rather than this class, so it is
        // passed along as the state to transition from.
        c.on(StateMachine.Matcher.any(StateHost.IfEvent.DoEvent::class.java), { event ->
            transitionOnDo(c, this, event)
        })
        c.on(StateMachine.Matcher.any(StateHost.IfEvent.NewEvent::class.java), { event ->
            transitionOnNew(c, this, event)
        })
        c.on(StateMachine.Matcher.any(StateHost.IfEvent.IfIfEvent::class.java), { event ->
            transitionOnIf(c, this, event)
        })
    }
    private fun transitionOnNew(
        c: StateMachine.GraphBuilder<StateHost.DoEvent, StateHost.IfEvent, StateHost.NewEvent>.StateDefinitionBuilder<StateHost.DoEvent.DoState>,
        doState: StateHost.DoEvent.DoState,
        event: StateHost.IfEvent.NewEvent
    ) = with(c) {
        // with(c) brings the builder's dontTransition and transitionTo into scope. The frame is
        // emitted as a side effect while the machine stays in DoState.
        doState.dontTransition(
            StateHost.NewEvent.ProcessCannyFrame(event.frame)
        )
    }
    private fun transitionOnDo(
        c: StateMachine.GraphBuilder<StateHost.DoEvent, StateHost.IfEvent, StateHost.NewEvent>.StateDefinitionBuilder<StateHost.DoEvent.DoState>,
        doState: StateHost.DoEvent.DoState,
        event: StateHost.IfEvent.DoEvent
    ) = with(c) {
        // The view state is emitted as a side effect without leaving DoState.
        doState.dontTransition(
            StateHost.NewEvent.SendView(event.gpaViewState)
        )
    }
    private fun transitionOnIf(
        c: StateMachine.GraphBuilder<StateHost.DoEvent, StateHost.IfEvent, StateHost.NewEvent>.StateDefinitionBuilder<StateHost.DoEvent.DoState>,
        doState: StateHost.DoEvent.DoState,
        event: StateHost.IfEvent.IfIfEvent
    ) = with(c) {
        // Moves on when the settings skip the state check or a ready state is present; otherwise stays put.
        if (owner.settings.skipsStateCheck() || owner._state?.isReady() == true) {
            doState.transitionTo(StateHost.DoEvent.DoIntState, StateHost.NewEvent.Idle)
        } else {
            // No side effect is emitted, so this event has no effect until a later one finds the
            // check passing.
            doState.dontTransition()
        }
    }
}
