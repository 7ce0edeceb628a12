/*
 * Declares signing with a session key and exposes that key's public part and its algorithm.
 */
package com.jallelor.sdk.result

import com.jallelor.sdk.crypto.KeyAlgorithm
import com.jallelor.sdk.crypto.PublicKey

/**
 * Signs with the device's session key.
 */
interface Signer {
    val publicKey: PublicKey

    fun getKeyAlgorithm(): KeyAlgorithm

    fun sign(message: ByteArray): ByteArray
}
