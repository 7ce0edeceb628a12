package com.jallelor.sdk.result

/**
 * The part of a session that encodes the chosen camera frames.
 */
interface SessionEncoder
