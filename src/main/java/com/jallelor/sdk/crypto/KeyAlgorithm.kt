/*
 * KeyStoreManager.getKeyAlgorithm yields EC for an EC public key, else null.
 */
package com.jallelor.sdk.crypto

/**
 * The algorithm of the device's session key; the code is the status a session start reports.
 */
enum class KeyAlgorithm(val code: Int) {
    UNSUPPORTED(0),
    EC(1)
}
