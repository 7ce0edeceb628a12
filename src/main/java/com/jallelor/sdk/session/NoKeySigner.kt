/*
 * Implements Signer with fixed answers, as a coroutine scope on the given dispatcher, which is
 * Dispatchers.Default unless another is passed. No result depends on the context or on the bytes
 * to sign.
 */
package com.jallelor.sdk.session

import android.content.Context

import com.jallelor.sdk.crypto.KeyAlgorithm
import com.jallelor.sdk.crypto.PublicKey
import com.jallelor.sdk.result.Signer
import com.jallelor.sdk.utils.BaseCoroutineScope

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

// Signer without a key: it reports an unsupported algorithm, an empty public key and empty signatures.
class NoKeySigner(@JvmField var context: Context, dispatcher: CoroutineDispatcher = Dispatchers.Default) : BaseCoroutineScope(dispatcher), Signer {

    override fun getKeyAlgorithm(): KeyAlgorithm = KeyAlgorithm.UNSUPPORTED

    /**
     * One NoPublicKey is created per signer; its PEM and DER forms are both empty.
     */
    override val publicKey: PublicKey = NoPublicKey()

    /**
     * The internal constructor keeps creation inside this module, as the publicKey property does.
     */
    class NoPublicKey internal constructor() : PublicKey {
        override val pem: String
            get() {
                return ""
            }

        override val der: ByteArray
            get() {
                // A new zero-length array on every read, never shared between calls.
                return ByteArray(0)
            }
    }

    /**
     * Ignores the input and returns a new empty array on every call, so callers never get
     * signature bytes.
     */
    override fun sign(bytes: ByteArray): ByteArray {
        return ByteArray(0)
    }

}
