/*
 * Packages a token, a signer and live sensor state into the values reported through
 * AttestationInfo. The public key bytes and the token signature come from the signer once, at
 * construction. Assurance levels and feature flags instead read the sensor StateFlow on every
 * call, so they follow its latest value. The key and signature getters return Base64 text, or null
 * when the signer's algorithm is UNSUPPORTED or when encoding throws CryptoException.
 */
package com.jallelor.sdk.session

import com.jallelor.sdk.ui.ScanDetails
import com.jallelor.sdk.codec.DeviceInfoReader
import com.jallelor.sdk.config.AssuranceLevel
import com.jallelor.sdk.core.AttestationInfo
import com.jallelor.sdk.core.AttestationType
import com.jallelor.sdk.crypto.CryptoException
import com.jallelor.sdk.crypto.KeyAlgorithm
import com.jallelor.sdk.logging.IPLog
import com.jallelor.sdk.result.Signer
import com.jallelor.sdk.utils.Base64Encoder
import com.jallelor.sdk.utils.ScopeUtils
import kotlinx.coroutines.flow.StateFlow

internal class AttestationPayload(
    private val token: String,
    private val certificate: CameraConfig,
    private val scanDetails: ScanDetails,
    private val sensorTypes: StateFlow<SensorTypes>,
    private val signer: Signer,
    private val attestationType: AttestationType
) : AttestationInfo {

    private val publicKeyDer: ByteArray = signer.publicKey.der

    /**
     * The token's UTF-8 bytes are signed eagerly here, so an exception thrown by sign propagates
     * out of the constructor.
     */
    private val signature: ByteArray = signer.sign(token.toByteArray())

    /**
     * Null means either an UNSUPPORTED key or a failed encoding, and callers cannot tell which
     * from this value alone. getStatusCode exposes the algorithm's code separately.
     */
    override fun getEncodedPublicKey(): String? {
        if (signer.getKeyAlgorithm() == KeyAlgorithm.UNSUPPORTED) {
            return null
        }
        var encoded: String? = null
        try {
            encoded = Base64Encoder.encode(publicKeyDer)
        } catch (e: CryptoException) {
            e.printStackTrace()
            IPLog.w(ScopeUtils.getTag(this), "Failed to add device assurance info:" + e.message)
        }
        return encoded
    }

    override fun getSignature(): String? {
        if (signer.getKeyAlgorithm() == KeyAlgorithm.UNSUPPORTED) {
            return null
        }
        var encoded: String? = null
        try {
            encoded = Base64Encoder.encode(signature)
        } catch (e: CryptoException) {
            e.printStackTrace()
            IPLog.w(ScopeUtils.getTag(this), "Failed to add device assurance info:" + e.message)
        }
        return encoded
    }

    override fun getAttestationType(): AttestationType {
        return attestationType
    }

    override fun getKeyAliases(): Array<String> {
        return DeviceInfoReader.readKeyAliases(scanDetails)
    }

    override fun getCertificate(): CameraConfig {
        return certificate
    }

    /**
     * Liveness is added when type 1 or 10 is present. For example, types {4, 9} give only
     * GENUINE_PRESENCE_ASSURANCE, while {10} gives both levels.
     */
    override fun getAssuranceLevels(): Array<AssuranceLevel> {
        val types = sensorTypes.value.types
        if (!types.contains(1)) {
            if (!types.contains(10)) {
                return arrayOf(AssuranceLevel.GENUINE_PRESENCE_ASSURANCE)
            }
        }
        return arrayOf(AssuranceLevel.GENUINE_PRESENCE_ASSURANCE, AssuranceLevel.LIVENESS)
    }

    override fun getStatusCode(): Int {
        return signer.getKeyAlgorithm().code
    }

    // Each entry is 1 when the matching type is present in the current state, else 0
    override fun getFeatureFlags(): IntArray {
        // Positions are fixed in the order 1, 10, 4, 9, 11, so types {1, 11} produce [1, 0, 0, 0,
        // 1].
        val types = sensorTypes.value.types
        return intArrayOf(
            if (types.contains(1)) 1 else 0,
            if (types.contains(10)) 1 else 0,
            if (types.contains(4)) 1 else 0,
            if (types.contains(9)) 1 else 0,
            if (types.contains(11)) 1 else 0
        )
    }

    override fun getToken(): String {
        return token
    }

}
