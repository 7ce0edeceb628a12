package app.deviceinfo

import t8.c_2

/**
 * String fields default to the matching BuildPropInfo value, with null turned into "", so they are
 * never null. isRoot and isEmulator have no default and must be passed.
 */
data class DeviceInfoEvent(
    val buildPropInfo: BuildPropInfo,

    @c_2("buildModel") val buildModel: String = buildPropInfo.buildModel ?: "",

    @c_2("buildHost") val buildHost: String = buildPropInfo.buildHost ?: "",

    @c_2("cpuABI") val cpuABI: String = buildPropInfo.cpuABI ?: "",

    @c_2("buildUser") val buildUser: String = buildPropInfo.buildUser ?: "",

    @c_2("buildTags") val buildTags: String = buildPropInfo.buildTags ?: "",

    @c_2("buildManufacture") val buildManufacture: String = buildPropInfo.buildManufacture ?: "",

    @c_2("buildHardware") val buildHardware: String = buildPropInfo.buildHardware ?: "",

    @c_2("buildFingerprint") val buildFingerprint: String = buildPropInfo.buildFingerprint ?: "",

    @c_2("isRoot") val isRoot: Boolean,

    @c_2("isEmulator") val isEmulator: Boolean,
)
