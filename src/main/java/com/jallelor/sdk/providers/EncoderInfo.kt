/*
 * Exposes the encoder's start flag and a mutable flow of its encode-time stats, which callers can
 * both observe and update.
 */
package com.jallelor.sdk.providers

import com.jallelor.sdk.state.FlagHolder
import com.jallelor.sdk.utils.FrameRateStats
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The encoder's stats: whether it started, and its encode times.
 */
interface EncoderInfo {
    fun getInitialized(): FlagHolder
    fun observeEncodeTimes(): MutableStateFlow<FrameRateStats>
}
