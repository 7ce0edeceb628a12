/*
 * Builds a DEVICE_INFO analytics event: device, memory and network sub-events are assembled from
 * the constructor inputs and passed on as the event's properties map.
 */
package app.deviceinfo

import android.content.Context
import analytics.AnalyticsEvent
import app.connectivity.NetworkUtils
import app.memory.RuntimeMemory

/**
 * JvmOverloads lets Java callers leave out the trailing parameters that have defaults.
 */
data class SdkDeviceInfoEvent @JvmOverloads constructor(
    val context: Context,
    val buildPropInfo: BuildPropInfo,
    val isRooted: Boolean,
    val isEmulator: Boolean,
    val deviceInfo: DeviceInfoEvent = DeviceInfoEvent(
        buildPropInfo = buildPropInfo,
        isRoot = isRooted,
        isEmulator = isEmulator
    ),
    val memoryInfo: MemoryInfoEvent = run {
        /**
         * Memory is read during construction, so each instance records the runtime's state at that
         * moment unless a caller supplies memoryInfo.
         */
        val runtimeMemory = RuntimeMemory(Runtime.getRuntime())
        MemoryInfoEvent(runtimeMemory.availableMemory(), runtimeMemory.totalMemory())
    },
    val networkInfo: NetworkInfoEvent = NetworkUtils.getNetworkInfo(context)

) : AnalyticsEvent(
    "DEVICE_INFO",
    properties = mapOf(
        "deviceInfo" to deviceInfo,
        "memoryInfo" to memoryInfo,
        "networkInfo" to networkInfo
    )
)
