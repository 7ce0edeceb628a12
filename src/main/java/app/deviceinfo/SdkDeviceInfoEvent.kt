package app.deviceinfo

import android.content.Context
import app.analytics.AnalyticsEvent
import app.connectivity.NetworkUtils
import app.memory.RuntimeMemory
import hb.r_2
import kotlin.collections.y_2

data class SdkDeviceInfoEvent @JvmOverloads constructor(
    val context: Context,
    val propInfoEvent: BuildPropInfo,
    val isRooted: Boolean,
    val isEmulator: Boolean,
    val deviceInfo: DeviceInfoEvent = DeviceInfoEvent(
        buildPropInfo = propInfoEvent,
        isRoot = isRooted,
        isEmulator = isEmulator
    ),
    val memoryInfo: MemoryInfoEvent = run {
        val runtimeMemory = RuntimeMemory(Runtime.getRuntime())
        MemoryInfoEvent(runtimeMemory.availableMemory(), runtimeMemory.totalMemory())
    },
    val networkInfo: NetworkInfoEvent = NetworkUtils.getNetworkInfo(context)

) : AnalyticsEvent(
    "DEVICE_INFO",
    properties = y_2.f(
        r_2.a("deviceInfo", deviceInfo),
        r_2.a("memoryInfo", memoryInfo),
        r_2.a("networkInfo", networkInfo)
    )
)
