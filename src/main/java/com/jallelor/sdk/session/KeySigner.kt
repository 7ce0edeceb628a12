/*
 * Adapts a key store manager to the Signer interface: the manager is fetched once when the object
 * is built, its public key and algorithm are read then, and each signing request is passed
 * straight to it.
 */
package com.jallelor.sdk.session

import android.content.Context

import com.jallelor.sdk.crypto.CryptoException
import com.jallelor.sdk.crypto.KeyAlgorithm
import com.jallelor.sdk.crypto.KeyStoreManager
import com.jallelor.sdk.logging.IPLog
import com.jallelor.sdk.result.Signer
import com.jallelor.sdk.utils.BaseCoroutineScope
import com.jallelor.sdk.utils.tag

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class KeySigner internal constructor(
    private val context: Context,
    dispatcher: CoroutineDispatcher = Dispatchers.Default
) : BaseCoroutineScope(dispatcher), Signer {
    private val keyStoreManager: KeyStoreManager = try {
        KeyStoreManager.getInstance(context)
    } catch (e: CryptoException) {
        e.printStackTrace()
        IPLog.error(tag, "Key Store Manager unavailable: ${e.localizedMessage}")
        // Rethrowing after logging means no KeySigner is ever created without a manager, so the
        // fields below always have one to read from.
        throw e
    }

    /**
     * A null result becomes UNSUPPORTED, so getKeyAlgorithm never returns null.
     */
    private val keyAlgorithm = KeyStoreManager.getKeyAlgorithm(keyStoreManager) ?: KeyAlgorithm.UNSUPPORTED;
    override val publicKey = keyStoreManager.getPublicKey()

    override fun sign(message: ByteArray) = keyStoreManager.sign(message)

    override fun getKeyAlgorithm() = keyAlgorithm
}
