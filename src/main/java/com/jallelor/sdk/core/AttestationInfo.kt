/*
 * Read-only accessors that a session start reads to build its "start" request: ProtocolEncoder
 * copies the token, encoded key, signature, attestation type, status code, assurance levels,
 * feature flags and key aliases into that request.
 */
package com.jallelor.sdk.core

import com.jallelor.sdk.config.AssuranceLevel
import com.jallelor.sdk.session.CameraConfig

/**
 * What a session start tells the server about the device: the session token signed with the
 * device key, the assurance levels it can run and the sensors it has.
 */
interface AttestationInfo {
    fun getEncodedPublicKey(): String?
    fun getSignature(): String?
    fun getAttestationType(): AttestationType
    fun getKeyAliases(): Array<String>
    fun getCertificate(): CameraConfig
    fun getAssuranceLevels(): Array<AssuranceLevel>
    fun getStatusCode(): Int
    fun getFeatureFlags(): IntArray
    fun getToken(): String
}
