package com.jallelor.sdk.session

import android.util.Size
import com.jallelor.sdk.cameray.CameraConfig

internal class CameraPreviewInfoFactory {

    /**
     * Creates a new PreviewSizes instance.
     * @param config the camera configuration
     * @param previewSize the size of the preview
     * @param displaySize the size of the display
     */
    suspend fun collectPreviewInfo(config: CameraConfig?, previewSize: Size?, displaySize: Size?): CameraInfoProvider.PreviewSizes {
        // All three arguments pass through as given, nulls included; nothing here checks or
        // adjusts them.
        return CameraInfoProvider.PreviewSizes(config, previewSize, displaySize)
    }

}
