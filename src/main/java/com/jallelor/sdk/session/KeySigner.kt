package com.jallelor.sdk.session

import android.content.Context

import com.jallelor.sdk.crypto.CryptoException
import com.jallelor.sdk.crypto.KeyAlgorithm
import com.jallelor.sdk.crypto.KeyStoreManager
import com.jallelor.sdk.logging.IPLog
import com.jallelor.sdk.result.Signer
import com.jallelor.sdk.utils.BaseCoroutineScope
import com.jallelor.sdk.utils.tag

import kotlinx.coroutines.g0_2
import kotlinx.coroutines.z0_2

class KeySigner private constructor(
    private val context: Context,
    dispatcher: g0_2 = z0_2.a()
) : BaseCoroutineScope(dispatcher), Signer {
    /**
     * A CryptoException is logged and then rethrown, so no KeySigner is built without a key store
     * manager.
     */
    private val keyStoreManager: KeyStoreManager = try {
        KeyStoreManager.getInstance(context)
    } catch (e: CryptoException) {
        e.printStackTrace()
        IPLog.error(tag, "Key Store Manager unavailable: ${e.localizedMessage}")
        throw e
    }

    /**
     * A null algorithm is reported as UNSUPPORTED rather than failing construction.
     */
    private val keyType = KeyStoreManager.getKeyAlgorithm(keyStoreManager) ?: KeyAlgorithm.UNSUPPORTED;
    /**
     * The key is read once at construction, and every getPublicKey call returns it.
     */
    private val publicKey = keyStoreManager.getPublicKey()

    override fun sign(message: ByteArray) = keyStoreManager.sign(message)

    override fun getPublicKey() = publicKey

    override fun getStatus() = keyType
}
