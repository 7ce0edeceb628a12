package com.jallelor.sdk.codec

import com.jallelor.sdk.ui.ScanDetails

object DeviceInfoReader {
    /**
     * The names of what the device details give: camera API, lens facing and codec.
     */
    @JvmStatic
    fun readKeyAliases(details: ScanDetails): Array<String> =
        listOfNotNull(details.cameraApi, details.lensFacing, details.codecScope).map { it.name }.toTypedArray()
}
