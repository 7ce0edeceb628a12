/*
 * Declares five interfaces, and each one exposes one group of session statistics as holders or
 * state flows. None of them computes anything: an implementation owns the holders and decides when
 * their values change, and callers read them through these types.
 */
package com.jallelor.sdk.sources

import android.util.Size
import com.jallelor.sdk.cameray.CameraApi
import com.jallelor.sdk.state.AtomicCounter
import com.jallelor.sdk.state.ElapsedTimer
import com.jallelor.sdk.state.HoldCheckpointData
import com.jallelor.sdk.state.TimestampHolder
import com.jallelor.sdk.state.ValueHolder
import com.jallelor.sdk.utils.FrameRateStats
import kotlinx.coroutines.flow.MutableStateFlow

/** The camera's stats: its frame rate, its API and its supported sizes. */
interface CameraInfo {
    /**
     * The return type is MutableStateFlow, so a caller can also set the stats, not only collect
     * them.
     */
    fun observeStatus(): MutableStateFlow<FrameRateStats>
    val cameraApi: ValueHolder<CameraApi>
    val supportedSizes: ValueHolder<List<Size>>
}

/** The frame rate of the shown frames. */
interface FrameSource {
    fun observeFrames(): MutableStateFlow<FrameRateStats>
}

/** The stream's timings: capture time, face align to stream time, and when the stream was ready. */
interface TimingSource {
    val captureTime: ElapsedTimer
    val alignToStreamTime: ElapsedTimer
    val streamReady: TimestampHolder
}

/** The bytes sent. */
interface SentBytesSource {
    val counter: ValueHolder<AtomicCounter>
}

/** The best-frame hold stats. */
interface CheckpointSource {
    val resultHolder: ValueHolder<HoldCheckpointData>
}
