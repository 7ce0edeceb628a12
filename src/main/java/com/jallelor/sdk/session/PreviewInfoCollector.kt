/*
 * Turns the latest preview and display sizes into one line stored in the owner's CAMERA_PREVIEW
 * slot, then has the owner emit its status.
 */
package com.jallelor.sdk.session

/**
 * Writes the camera preview entry into the owner's info strings and logs it as "cameraInfo".
 */
internal class PreviewInfoCollector(private val owner: CameraInfoProvider) {

    /**
     * Sizes are printed as width x height exactly as stored, with no scaling or swapping for
     * rotation.
     */
    suspend fun updatePreviewInfo(previewSizes: CameraInfoProvider.PreviewSizes) {
        // Without a camera configuration the preview size is reported as "N/A"
        val configInfo = if (previewSizes.config == null) {
            "N/A"
        } else {
            "${previewSizes.previewSize?.width} x ${previewSizes.previewSize?.height}"
        }
        // Display size falls back to "N/A" on its own, regardless of whether a camera
        // configuration exists.
        val displayInfo = previewSizes.displaySize?.let {
            "${it.width} x ${it.height}"
        } ?: "N/A"
        // Each call overwrites the CAMERA_PREVIEW entry, e.g. "Preview: 1280 x 720 Display: 1080 x
        // 1920".
        owner.statusLines[CameraInfoProvider.InfoType.CAMERA_PREVIEW.ordinal] = "Preview: $configInfo Display: $displayInfo"
        owner.emitStatus("cameraInfo")
    }
}
