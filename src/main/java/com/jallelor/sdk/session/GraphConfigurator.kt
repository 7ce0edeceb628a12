package com.jallelor.sdk.session

import com.tinder.StateMachine
import kotlin.Unit

/**
 * Sets up how DoState reacts to each IfEvent subtype by registering one handler per event class on
 * its definition builder.
 */
internal class GraphConfigurator(private val owner: StateHost) :
    (StateMachine.GraphBuilder<StateHost.GpaState, StateHost.FlashAction, StateHost.GpaAction>.StateDefinitionBuilder<StateHost.GpaState.GpaStateNone>) -> Unit {
    override fun invoke(builder: StateMachine.GraphBuilder<StateHost.GpaState, StateHost.FlashAction, StateHost.GpaAction>.StateDefinitionBuilder<StateHost.GpaState.GpaStateNone>) {
        this.registerHandlers(builder)
    }
    private fun registerHandlers(
        c: StateMachine.GraphBuilder<StateHost.GpaState, StateHost.FlashAction, StateHost.GpaAction>.StateDefinitionBuilder<StateHost.GpaState.GpaStateNone>
    ) {
        // Inside each on() lambda, this is the current DoState rather than this class, so it is
        // passed along as the state to transition from.
        c.on(StateMachine.Matcher.any(StateHost.FlashAction.ViewStateEvent::class.java), { event ->
            transitionOnDo(c, this, event)
        })
        c.on(StateMachine.Matcher.any(StateHost.FlashAction.CameraFrameEvent::class.java), { event ->
            transitionOnNew(c, this, event)
        })
        c.on(StateMachine.Matcher.any(StateHost.FlashAction.FlashNone::class.java), { event ->
            transitionOnIf(c, this, event)
        })
    }
    private fun transitionOnNew(
        c: StateMachine.GraphBuilder<StateHost.GpaState, StateHost.FlashAction, StateHost.GpaAction>.StateDefinitionBuilder<StateHost.GpaState.GpaStateNone>,
        doState: StateHost.GpaState.GpaStateNone,
        event: StateHost.FlashAction.CameraFrameEvent
    ) = with(c) {
        // with(c) brings the builder's dontTransition and transitionTo into scope. The frame is
        // emitted as a side effect while the machine stays in DoState.
        doState.dontTransition(
            StateHost.GpaAction.ProcessCannyFrame(event.getFrame())
        )
    }
    private fun transitionOnDo(
        c: StateMachine.GraphBuilder<StateHost.GpaState, StateHost.FlashAction, StateHost.GpaAction>.StateDefinitionBuilder<StateHost.GpaState.GpaStateNone>,
        doState: StateHost.GpaState.GpaStateNone,
        event: StateHost.FlashAction.ViewStateEvent
    ) = with(c) {
        // The view state is emitted as a side effect without leaving DoState.
        doState.dontTransition(
            StateHost.GpaAction.SendView(event.getGpaViewState())
        )
    }
    private fun transitionOnIf(
        c: StateMachine.GraphBuilder<StateHost.GpaState, StateHost.FlashAction, StateHost.GpaAction>.StateDefinitionBuilder<StateHost.GpaState.GpaStateNone>,
        doState: StateHost.GpaState.GpaStateNone,
        event: StateHost.FlashAction.FlashNone
    ) = with(c) {
        // Moves on when the settings skip the state check or a ready state is present; otherwise stays put.
        if (owner.extras.skipsStateCheck() || owner._state?.isReady() == true) {
            doState.transitionTo(StateHost.GpaState.GpaStateReady, StateHost.GpaAction.Idle)
        } else {
            // No side effect is emitted, so this event has no effect until a later one finds the
            // check passing.
            doState.dontTransition()
        }
    }
}
