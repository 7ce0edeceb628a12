/*
 * Forwards the side effect of each valid state machine transition to the session, which runs it in
 * a coroutine on its action context; other transitions are ignored.
 */
package com.jallelor.sdk.session

import com.jallelor.sdk.utils.ScopeUtils
import com.tinder.StateMachine
import kotlinx.coroutines.launch

/**
 * Being a function of a transition, an instance can serve as a transition callback; invoke only
 * delegates.
 */
internal class TransitionEffectHandler(
    private val graphBuilder: StateMachine.GraphBuilder<GpaSession.GpaState, GpaSession.FlashAction, GpaSession.GpaAction>,
    private val session: GpaSession
) : (StateMachine.Transition<GpaSession.GpaState, GpaSession.FlashAction, GpaSession.GpaAction>) -> Unit {

    override fun invoke(transition: StateMachine.Transition<GpaSession.GpaState, GpaSession.FlashAction, GpaSession.GpaAction>) {
        handleTransition(transition)
        return
    }

    fun handleTransition(transition: StateMachine.Transition<GpaSession.GpaState, GpaSession.FlashAction, GpaSession.GpaAction>) {
        // Any non-Valid transition returns here and launches nothing.
        val validTransition = transition as? StateMachine.Transition.Valid ?: return
        // The side effect may be null and is then passed to runAction as null.
        val sideEffect = validTransition.sideEffect as GpaSession.GpaAction?
        ScopeUtils.checkMachine(graphBuilder)
        validTransition.toState.toString()
        sideEffect.toString()

        // The effect runs asynchronously on the session's action thread, so this returns before it
        // completes.
        session.launch(session.actionContext) { session.runAction(sideEffect) }
    }
}
