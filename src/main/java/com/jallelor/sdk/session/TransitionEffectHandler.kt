package com.jallelor.sdk.session

import com.jallelor.sdk.utils.ScopeUtils
import com.tinder.StateMachine
import kotlinx.coroutines.launch

internal class TransitionEffectHandler(
    private val machine: StateMachine.GraphBuilder<StateHost.GpaState, StateHost.FlashAction, StateHost.GpaAction>,
    private val controller: StateHost
) : (StateMachine.Transition<StateHost.GpaState, StateHost.FlashAction, StateHost.GpaAction>) -> Unit {

    override fun invoke(transition: StateMachine.Transition<StateHost.GpaState, StateHost.FlashAction, StateHost.GpaAction>) {
        handleTransition(transition)
        return
    }

    fun handleTransition(transition: StateMachine.Transition<StateHost.GpaState, StateHost.FlashAction, StateHost.GpaAction>) {
        // Invalid transitions return here, so no coroutine is launched for them.
        val validTransition = transition as? StateMachine.Transition.Valid ?: return
        // Cast to a nullable type so a transition without a side effect passes null instead of
        // throwing.
        val newEvent = validTransition.sideEffect as StateHost.GpaAction?
        ScopeUtils.checkMachine(machine)
        validTransition.toState.toString()
        newEvent.toString()

        var job = controller.actionScope
        // The effect runs asynchronously under the controller's job, so this returns before it
        // completes.
        controller.launch(job) { controller.CaptureCoroutine(newEvent) }
    }
}
