/*
 * Gives the face detector's holders and flows to whatever records or reports them. The flows are
 * mutable, so the same objects serve both writers and readers.
 */
package com.jallelor.sdk.providers

import com.jallelor.sdk.state.FlagHolder
import com.jallelor.sdk.state.RatioHolder
import com.jallelor.sdk.state.TimestampHolder
import com.jallelor.sdk.utils.FrameRateStats
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The face detector's stats: when it started, its rate of success, its frame rate and detection
 * times, and whether it found a face.
 */
interface FaceDetectorInfo {
    fun getFaceFoundTimestamp(): TimestampHolder
    /**
     * Because this is a RatioHolder, RatioInfo can leave it out of a report until it has a
     * denominator.
     */
    fun getSuccessRate(): RatioHolder
    fun observeFrameRates(): MutableStateFlow<FrameRateStats>
    fun observeDetectTimes(): MutableStateFlow<FrameRateStats>
    fun getInitialized(): FlagHolder
}
