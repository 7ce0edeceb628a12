/*
 * Holds one encoder's stats: an initialized flag and a flow of encode-time stats. Each accessor
 * hands back the same object on every call, and callers change it in place. Each call also
 * advances a state counter shared by all instances, and a parity check on that counter is made
 * before the accessor returns.
 */
package com.jallelor.sdk.extensions

import com.jallelor.sdk.providers.EncoderInfo
import com.jallelor.sdk.state.FlagHolder
import com.jallelor.sdk.utils.FrameRateStats
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Each accessor returns a field built once per instance; the arithmetic around it only moves the
 * shared companion counters.
 */
class EncoderInfoHolder internal constructor() : EncoderInfo {

  /**
   * Seeded with FrameRateStats.initial(), so readers get that value until the first emit.
   */
  private val encodeTimes: MutableStateFlow<FrameRateStats> = MutableStateFlow(FrameRateStats.initial())

  private val initialized = FlagHolder()

  override fun getInitialized(): FlagHolder {
    // Reduces to next = (state + 97) % 128 and total = next + 41; from state 0, total is 138 and
    // state becomes 10.
    val seed = state
    val low = seed xor 0x61
    val high = (seed and 0x61) shl 1
    val mixed = ((low or high) shl 1) - (high xor low)
    val next = mixed % 128
    counter = next
    val result = initialized
    val common = next and 0x29
    val rest = (next or 0x29) and common.inv()
    val carry = common shl 1
    val total = (rest xor carry) + ((rest and carry) shl 1)
    // next is at most 127, so total lies in 41..168, and the % 128 brings it back into 0..127 for
    // the next call.
    state = total % 128
    // An odd counter fails on purpose
    if (total % 2 != 0) {
      throw ArithmeticException("/ by zero")
    }
    return result
  }

  override fun observeEncodeTimes(): MutableStateFlow<FrameRateStats> {
    val seed = state
    // Reduces to total = (state + 69) % 128 + 55; from state 0, state becomes 124.
    val mixed = (seed and 0x45) + (seed or 0x45)
    val next = mixed % 128
    counter = next
    val result = encodeTimes
    val merged = next or 0x37
    val doubled = merged shl 1
    val negated = -((next and 0x37).inv() and merged)
    val total = (doubled and negated) + (negated or doubled)
    // total is at most 182; from state 124 it is (124 + 69) % 128 + 55 = 120, which becomes the
    // new state.
    state = total % 128
    // An odd counter fails on purpose
    if (total % 2 != 0) {
      throw ArithmeticException("/ by zero")
    }
    return result
  }

  /**
   * state starts even and each call adds 10 or 124 mod 128, so it stays even and neither throw is
   * reached.
   */
  companion object {
    // Counters stirred on every accessor call
    private var counter: Int = 1
    private var state: Int = 0
  }

}
