/*
 * A shared recorder that passes each state to every registered recorder in registration order.
 * CopyOnWriteArraySet lets a registration happen during a dispatch, and registering the same
 * recorder twice keeps one entry.
 */
package com.jallelor.sdk

import com.jallelor.sdk.component.SessionRecorder
import com.jallelor.sdk.contract.Recorder
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The recorders that get every session state: the caller's callback and the sessions' own.
 */
object CallbackNames : Recorder {
    private val recorders = CopyOnWriteArraySet<Recorder>()

    @JvmStatic
    fun register(recorder: Recorder) {
        recorders.add(recorder)
    }

    /** Whether anyone gets the session states. */
    @JvmStatic
    fun isCallback(): Boolean = recorders.isNotEmpty()

    @JvmStatic
    fun instance(): Recorder = this

    /** The latest session's own recorder: the session that the face screen shows. */
    @JvmStatic
    fun current(): SessionRecorder? = recorders.filterIsInstance<SessionRecorder>().lastOrNull()

    override fun dispatch(state: JalleLorSessionState) {
        recorders.forEach { it.dispatch(state) }
    }
}
