package com.jallelor.sdk.host

import android.content.Context
import com.jallelor.sdk.result.Signer

/**
 * Implementations supply an Android Context together with the Signer exposed as config.
 */
interface HostEnvironment {
    val context: Context
    val config: Signer
}
