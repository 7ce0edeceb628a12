package com.jallelor.sdk.session

import com.jallelor.sdk.utils.ScopeUtils
import com.tinder.StateMachine
import kotlinx.coroutines.launch

internal class TransitionEffectHandler(
    private val machine: StateMachine.GraphBuilder<StateHost.DoEvent, StateHost.IfEvent, StateHost.NewEvent>,
    private val controller: StateHost
) : (StateMachine.Transition<StateHost.DoEvent, StateHost.IfEvent, StateHost.NewEvent>) -> Unit {

    override fun invoke(transition: StateMachine.Transition<StateHost.DoEvent, StateHost.IfEvent, StateHost.NewEvent>) {
        handleTransition(transition)
        return
    }

    fun handleTransition(transition: StateMachine.Transition<StateHost.DoEvent, StateHost.IfEvent, StateHost.NewEvent>) {
        // Invalid transitions return here, so no coroutine is launched for them.
        val validTransition = transition as? StateMachine.Transition.Valid ?: return
        // Cast to a nullable type so a transition without a side effect passes null instead of
        // throwing.
        val newEvent = validTransition.sideEffect as StateHost.NewEvent?
        ScopeUtils.checkMachine(machine)
        validTransition.d().toString()
        newEvent.toString()

        var job = StateHost.getJob2(controller)
        val coroutine = CaptureCoroutine(newEvent, controller, null)
        // The effect runs asynchronously under the controller's job, so this returns before it
        // completes.
        controller.launch(job, block = coroutine)
    }
}
