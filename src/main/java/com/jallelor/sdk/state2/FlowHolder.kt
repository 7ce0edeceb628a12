package com.jallelor.sdk.state2

class FlowHolder {
    private var lastStamp: Long = -1

    /**
     * The empty companion object lets extensions be declared on FlowHolder.Companion.
     */
    companion object
}
