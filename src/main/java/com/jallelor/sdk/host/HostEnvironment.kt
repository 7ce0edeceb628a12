package com.jallelor.sdk.host

import android.content.Context
import com.jallelor.sdk.result.Signer

/**
 * Implementations supply an Android Context together with the Signer exposed as signer.
 */
interface HostEnvironment {
    val context: Context
    val signer: Signer
}
