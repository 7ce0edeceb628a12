/*
 * A single eagerly created instance, reached through instance(), returns the same ScanDetails
 * object on every call.
 */
package com.jallelor.sdk.ui

/**
 * What the SDK holds between its sessions: the details of the device and its camera, as the screens
 * show them.
 */
class SdkRegistry private constructor() {
    private var details: ScanDetails = ScanDetails.ScanDetailsBuilder("", "", "").build()

    fun scanDetails(): ScanDetails = details

    companion object {
        private val INSTANCE = SdkRegistry()

        @JvmStatic
        fun instance(): SdkRegistry = INSTANCE
    }
}
