package com.jallelor.sdk.session2

import android.content.Context

import com.jallelor.sdk.ContextChecks
import com.jallelor.sdk.host.HostEnvironment
import com.jallelor.sdk.result.Signer
import com.jallelor.sdk.session.KeySigner
import com.jallelor.sdk.session.NoKeySigner

/**
 * Implements HostEnvironment over one fixed Context; both context and every signer use that
 * same instance.
 */
class ContextHolder(override val context: Context) : HostEnvironment {

    // A new signer is built on every access, picked by what the context supports.
    override val signer: Signer
        get() = if (ContextChecks.isSupported(context)) KeySigner(context) else NoKeySigner(context)
}
