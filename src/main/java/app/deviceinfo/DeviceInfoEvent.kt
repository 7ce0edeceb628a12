/*
 * Flattens a BuildPropInfo into an event with non-null build strings, where a null source value
 * becomes an empty string, and adds root and emulator flags; SerializedName fixes each Gson key.
 */
package app.deviceinfo

import com.google.gson.annotations.SerializedName

/**
 * Each default copies from the earlier buildPropInfo parameter, and an explicit argument overrides
 * that copy; isRoot and isEmulator have no default, so callers must pass them.
 */
data class DeviceInfoEvent(
    val buildPropInfo: BuildPropInfo,

    @SerializedName("buildModel") val buildModel: String = buildPropInfo.buildModel ?: "",

    @SerializedName("buildHost") val buildHost: String = buildPropInfo.buildHost ?: "",

    @SerializedName("cpuABI") val cpuABI: String = buildPropInfo.cpuABI ?: "",

    @SerializedName("buildUser") val buildUser: String = buildPropInfo.buildUser ?: "",

    @SerializedName("buildTags") val buildTags: String = buildPropInfo.buildTags ?: "",

    @SerializedName("buildManufacture") val buildManufacture: String = buildPropInfo.buildManufacture ?: "",

    @SerializedName("buildHardware") val buildHardware: String = buildPropInfo.buildHardware ?: "",

    @SerializedName("buildFingerprint") val buildFingerprint: String = buildPropInfo.buildFingerprint ?: "",

    @SerializedName("isRoot") val isRoot: Boolean,

    @SerializedName("isEmulator") val isEmulator: Boolean,
)
