package com.jallelor.sdk.session2

import com.jallelor.sdk.JalleLorState
import com.jallelor.sdk.session.SessionFlows

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Every call builds a separate SessionFlows from JalleLorState.Connecting, so callers never share
 * one.
 */
internal object ConnectingStateProvider : () -> SessionFlows by { SessionFlows(MutableStateFlow(JalleLorState.Connecting)) }
