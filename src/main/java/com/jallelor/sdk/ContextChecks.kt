/*
 * Only asks for the AndroidKeyStore instance; no key is made or loaded, and any exception gives
 * false.
 */
package com.jallelor.sdk

import android.content.Context
import java.security.KeyStore

object ContextChecks {
    /**
     * Whether the device keeps keys in the Android key store, where a session key can be made.
     */
    @JvmStatic
    fun isSupported(context: Context): Boolean = try {
        KeyStore.getInstance("AndroidKeyStore")
        true
    } catch (e: Exception) {
        false
    }
}
