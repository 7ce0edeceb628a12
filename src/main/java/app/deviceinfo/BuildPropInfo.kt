package app.deviceinfo

//设备信息
data class BuildPropInfo(
    val buildModel: String?,
    val buildHost: String?,
    val cpuABI: String?,
    val buildUser: String?,
    val buildTags: String?,
    val buildManufacture: String?,
    val buildHardware: String?,
    val buildFingerprint: String?,
)
