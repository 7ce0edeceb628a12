/*
 * Configures the None state of the GpaSession state machine: when the graph builder applies it to
 * None's definition builder, it registers one handler each for view-state, camera-frame and
 * FlashNone events. View states and frames keep the machine in None and emit a SendView or
 * ProcessFaceCheckFrame side effect carrying the event's data. FlashNone is the only event that
 * can leave None, moving to Ready with an Idle side effect.
 */
package com.jallelor.sdk.session

import com.tinder.StateMachine
import kotlin.Unit

/**
 * Sets up how None reacts to each FlashAction subtype by registering one handler per event class on
 * its definition builder.
 */
internal class NoneStateConfigurator(private val owner: GpaSession) :
    (StateMachine.GraphBuilder<GpaSession.GpaState, GpaSession.FlashAction, GpaSession.GpaAction>.StateDefinitionBuilder<GpaSession.GpaState.GpaStateNone>) -> Unit {
    override fun invoke(builder: StateMachine.GraphBuilder<GpaSession.GpaState, GpaSession.FlashAction, GpaSession.GpaAction>.StateDefinitionBuilder<GpaSession.GpaState.GpaStateNone>) {
        this.registerHandlers(builder)
    }
    /**
     * Event classes not registered here get no transition from None in this configuration.
     */
    private fun registerHandlers(
        builder: StateMachine.GraphBuilder<GpaSession.GpaState, GpaSession.FlashAction, GpaSession.GpaAction>.StateDefinitionBuilder<GpaSession.GpaState.GpaStateNone>
    ) {
        // Inside each on() lambda, this is the current None state rather than this class, so it is
        // passed along as the state to transition from.
        builder.on(StateMachine.Matcher.any(GpaSession.FlashAction.ViewStateEvent::class.java), { event ->
            transitionOnViewState(builder, this, event)
        })
        builder.on(StateMachine.Matcher.any(GpaSession.FlashAction.CameraFrameEvent::class.java), { event ->
            transitionOnFrame(builder, this, event)
        })
        builder.on(StateMachine.Matcher.any(GpaSession.FlashAction.FlashNone::class.java), { event ->
            transitionOnFlashNone(builder, this, event)
        })
    }
    /**
     * The frame goes into the side effect exactly as getFrame returns it; None neither filters nor
     * counts frames.
     */
    private fun transitionOnFrame(
        builder: StateMachine.GraphBuilder<GpaSession.GpaState, GpaSession.FlashAction, GpaSession.GpaAction>.StateDefinitionBuilder<GpaSession.GpaState.GpaStateNone>,
        state: GpaSession.GpaState.GpaStateNone,
        event: GpaSession.FlashAction.CameraFrameEvent
    ) = with(builder) {
        // with(builder) brings the builder's dontTransition and transitionTo into scope. The frame is
        // emitted as a side effect while the machine stays in None.
        state.dontTransition(
            GpaSession.GpaAction.ProcessFaceCheckFrame(event.getFrame())
        )
    }
    private fun transitionOnViewState(
        builder: StateMachine.GraphBuilder<GpaSession.GpaState, GpaSession.FlashAction, GpaSession.GpaAction>.StateDefinitionBuilder<GpaSession.GpaState.GpaStateNone>,
        state: GpaSession.GpaState.GpaStateNone,
        event: GpaSession.FlashAction.ViewStateEvent
    ) = with(builder) {
        // The view state is emitted as a side effect without leaving None.
        state.dontTransition(
            GpaSession.GpaAction.SendView(event.getGpaViewState())
        )
    }
    /**
     * skipsStateCheck is tested first and short-circuits the viewState read; a null viewState
     * makes the == true test false, so it counts as not ready.
     */
    private fun transitionOnFlashNone(
        builder: StateMachine.GraphBuilder<GpaSession.GpaState, GpaSession.FlashAction, GpaSession.GpaAction>.StateDefinitionBuilder<GpaSession.GpaState.GpaStateNone>,
        state: GpaSession.GpaState.GpaStateNone,
        event: GpaSession.FlashAction.FlashNone
    ) = with(builder) {
        // Moves on when the settings skip the state check or a ready state is present; otherwise stays put.
        if (owner.extras.skipsStateCheck() || owner.viewState?.isReady() == true) {
            // owner.extras and owner.viewState are read when the event arrives, not when the graph
            // is built, so a later FlashNone can pass after an earlier one stayed in None.
            state.transitionTo(GpaSession.GpaState.GpaStateReady, GpaSession.GpaAction.Idle)
        } else {
            // No side effect is emitted, so this event has no effect until a later one finds the
            // check passing.
            state.dontTransition()
        }
    }
}
