package com.jallelor.sdk.config

/**
 * The kind of check a face session runs.
 */
enum class AssuranceLevel {
    LIVENESS,
    GENUINE_PRESENCE_ASSURANCE
}
