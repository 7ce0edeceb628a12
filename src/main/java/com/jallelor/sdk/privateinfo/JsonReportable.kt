package com.jallelor.sdk.privateinfo

import com.jallelor.sdk.extensions.CancelState
import org.json.JSONObject

abstract class JsonReportable(
    val name: String,
    private val allowedStates: Set<CancelState> = CancelState.values().toSet()
) :
    Reportable<JSONObject> {

    /**
     * With the default set, this is true for every state.
     */
    fun containsState(state: CancelState) = state in allowedStates

}
