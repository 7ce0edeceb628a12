/*
 * Holds one face detector's stats: two rate flows, an initialized flag, a found-face timestamp and
 * a success ratio. Each accessor returns the same object every time, for callers to update in
 * place, and first moves a shared counter pair. Only getInitialized and observeFrameRates write
 * state, the latter from counter; the other accessors write counter alone.
 */
package com.jallelor.sdk.extensions

import com.jallelor.sdk.providers.FaceDetectorInfo
import com.jallelor.sdk.state.FlagHolder
import com.jallelor.sdk.state.RatioHolder
import com.jallelor.sdk.state.TimestampHolder
import com.jallelor.sdk.utils.FrameRateStats
import kotlinx.coroutines.flow.MutableStateFlow

class FaceDetectorInfoHolder internal constructor() : FaceDetectorInfo {

  private val detectTimes: MutableStateFlow<FrameRateStats> = MutableStateFlow(FrameRateStats.initial())

  /**
   * The two flows are separate objects, so an emit to one is never seen through the other.
   */
  private val frameRates: MutableStateFlow<FrameRateStats> = MutableStateFlow(FrameRateStats.initial())

  private val initialized = FlagHolder()
  private val faceFoundTimestamp = TimestampHolder()
  private val successRate = RatioHolder()

  override fun getFaceFoundTimestamp(): TimestampHolder {
    val seed = state
    // The two counter writes reduce to state + 67 and state + 27, mod 128; from state 0, total is
    // 27, which is odd, so the buffer is returned.
    val common = seed and 0x43
    val merged = (seed xor 0x43) or common
    val mixed = (common and merged) + (common or merged)
    counter = mixed % 128
    val result = faceFoundTimestamp
    // flipped plus carry is (state ^ 0x1b) + 2(state & 0x1b), the same as state + 27; from state
    // 100, left by getInitialized, it is 127, odd, so the timestamp is returned.
    val flipped = (seed and 0x1b.inv()) or (seed.inv() and 0x1b)
    val carry = -(-((seed and 0x1b) shl 1))
    val total = (flipped and carry) + (carry or flipped)
    counter = total % 128
    // An even counter fails on purpose
    if (total % 2 != 0) {
      return result
    }
    throw NullPointerException()
  }

  override fun getSuccessRate(): RatioHolder {
    val seed = state
    // total reduces to state + 119, which is odd whenever state is even.
    val common = seed and 0x77
    // -(-x) is x, and a - b.inv() - 1 is a + b; from state 100, total is 219 and counter becomes
    // 91.
    val total = common - (-(-((seed xor 0x77) or common))).inv() - 1
    counter = total % 128
    val result = successRate
    // An even counter fails on purpose
    if (total % 2 == 0) {
      throw ArithmeticException("/ by zero")
    }
    return result
  }

  override fun observeFrameRates(): MutableStateFlow<FrameRateStats> {
    // This accessor reads counter, not state; the first state write is replaced by (counter + 17)
    // % 128, so counter 1 gives 18.
    val seed = counter
    val mixed = (seed and 0x3f) - (seed or 0x3f).inv() - 1
    state = mixed % 128
    val result = frameRates
    val merged = seed or 0x11
    val doubled = merged shl 1
    val negated = -((seed and 0x11).inv() and merged)
    // doubled + negated is 2(counter | 0x11) - (counter ^ 0x11), which is counter + 17; counter 91
    // gives 108.
    val total = (doubled xor negated) + ((negated and doubled) shl 1)
    state = total % 128
    // An odd counter fails on purpose
    if (total % 2 != 0) {
      throw ArithmeticException("/ by zero")
    }
    return result
  }

  override fun observeDetectTimes(): MutableStateFlow<FrameRateStats> {
    val seed = state
    // mixed is state + 71 and total is state + 97, so both checks pass exactly when state is even.
    val sum = (seed and 0x48) + (seed or 0x48)
    // sum and 0.inv() is sum itself, and sum or -1 is -1, so mixed is sum - 1.
    val mixed = (sum and 0.inv()) + (sum or -1)
    counter = mixed % 128
    // Only odd counters reach the flow; every other path fails on purpose
    if (mixed % 2 != 0) {
      val result = detectTimes
      // 2(state | 0x61) - (state ^ 0x61) is state + 97, and it replaces the earlier counter write;
      // from state 0, counter ends at 97.
      val total = ((seed or 0x61) shl 1) - (seed xor 0x61)
      counter = total % 128
      if (total % 2 != 0) {
        return result
      }
      throw NullPointerException()
    }
    throw NullPointerException()
  }

  override fun getInitialized(): FlagHolder {
    // Reduces to state = ((state + 7) % 128 + 93) % 128; from 0 that gives 100, still even. This
    // accessor has no failing branch.
    val seed = state
    val mixed = (seed and 7) + (seed or 7)
    val next = mixed % 128
    counter = next
    val result = initialized
    val stirred = ((next or 0x5e) shl 1) - (next xor 0x5e)
    // (stirred or -1) shl 1 is always -2, and subtracting stirred.inv() adds stirred + 1, so total
    // is stirred - 1.
    val total = ((stirred or -1) shl 1) - stirred.inv()
    state = total % 128
    return result
  }

  /**
   * Shared by every instance and separate from EncoderInfoHolder's pair. state stays even and counter
   * odd: writers add odd amounts to an even state, or 17 to an odd counter, so no throw here is
   * reached.
   */
  companion object {
    // Counters stirred on every accessor call
    private var counter: Int = 1
    private var state: Int = 0
  }

}
