/*
 * getInstance loads the Android key store, generates a key pair under one fixed alias when none
 * exists, then wraps the stored entry, so every instance shares one device key. The public half is
 * read from the entry's certificate and exported as DER or PEM; sign hashes and signs with the
 * private half.
 */
package com.jallelor.sdk.crypto

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.Signature
import java.security.interfaces.ECPublicKey

/**
 * The session key in the Android key store: an EC P-256 key made on first use, which signs with
 * SHA256withECDSA.
 */
class KeyStoreManager private constructor(private val entry: KeyStore.PrivateKeyEntry) {

    /**
     * Key store private key entries carry a certificate, whose public key is the pair's public
     * half.
     */
    private val key = entry.certificate.publicKey

    fun getPublicKey(): PublicKey = object : PublicKey {
        override val der: ByteArray get() = key.encoded
        // Base64.DEFAULT breaks lines every 76 characters and ends with a newline, so the end
        // marker starts its own line.
        override val pem: String
            get() = "-----BEGIN PUBLIC KEY-----\n" + Base64.encodeToString(der, Base64.DEFAULT) +
                "-----END PUBLIC KEY-----\n"
    }

    /**
     * A fresh Signature per call; any failure, such as an unusable key, becomes CryptoException.
     */
    fun sign(message: ByteArray): ByteArray = try {
        Signature.getInstance("SHA256withECDSA").run {
            initSign(entry.privateKey)
            update(message)
            sign()
        }
    } catch (e: Exception) {
        throw CryptoException("Signing failed", e)
    }

    companion object {
        private const val STORE = "AndroidKeyStore"
        private const val ALIAS = "jallelor_session_key"

        @JvmStatic
        fun getInstance(context: Context): KeyStoreManager = try {
            // The Android key store must be loaded, with a null parameter, before it can be
            // queried.
            val store = KeyStore.getInstance(STORE).apply { load(null) }
            if (!store.containsAlias(ALIAS)) {
                // Generation stores the pair under ALIAS; the returned pair is dropped and the
                // entry is read back below.
                KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, STORE).apply {
                    initialize(KeyGenParameterSpec.Builder(ALIAS, KeyProperties.PURPOSE_SIGN)
                        .setDigests(KeyProperties.DIGEST_SHA256).build())
                }.generateKeyPair()
            }
            // An entry of another kind under the alias fails the cast, which the catch turns into
            // CryptoException.
            KeyStoreManager(store.getEntry(ALIAS, null) as KeyStore.PrivateKeyEntry)
        } catch (e: Exception) {
            throw CryptoException("Android key store unavailable", e)
        }

        /**
         * EC for the session key; null for a key of another kind.
         */
        @JvmStatic
        fun getKeyAlgorithm(manager: KeyStoreManager): KeyAlgorithm? =
            if (manager.key is ECPublicKey) KeyAlgorithm.EC else null
    }
}
