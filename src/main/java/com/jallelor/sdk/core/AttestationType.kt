/*
 * Two choices whose name travels as the start request's attestationType field.
 */
package com.jallelor.sdk.core

/**
 * How the caller asks the device to be attested.
 */
enum class AttestationType {
    NONE,
    DEVICE_KEY
}
