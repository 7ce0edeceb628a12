/*
 * KeyStoreManager supplies one whose properties are recomputed from the key on each read.
 */
package com.jallelor.sdk.crypto

/**
 * A public key in its PEM text and DER bytes.
 */
interface PublicKey {
    val pem: String
    val der: ByteArray
}
