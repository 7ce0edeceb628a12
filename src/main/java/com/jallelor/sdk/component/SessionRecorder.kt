package com.jallelor.sdk.component

import com.jallelor.sdk.JalleLorSessionState
import com.jallelor.sdk.JalleLorState
import com.jallelor.sdk.contract.Recorder
import com.jallelor.sdk.result.CameraStreams
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * A session as its face screen sees it: the session's streams, and its states, which reach it as
 * a recorder registered with CallbackNames (the latest registered is CallbackNames.current()).
 */
class SessionRecorder(private val token: String, val streams: CameraStreams) : Recorder {

    /** The session's latest state; null before the first. */
    val state = MutableStateFlow<JalleLorState?>(null)

    /** The streamer's frame priority, which a setting may change while the session runs. */
    fun getPriorityFlow(): MutableSharedFlow<Int?> = streams.priority

    override fun dispatch(state: JalleLorSessionState) {
        if (state.session.getToken() == token) {
            this.state.value = state.state
        }
    }
}
