/*
 * Combines an Android Size and an Orientation into one Pair value.
 */
package com.jallelor.sdk.session

import android.util.Size
import com.jallelor.sdk.cameray.Orientation

internal object SizeOrientationPairer {
    /**
     * Builds the Pair at once, with size first and orientation second.
     */
    suspend fun pairSizeWithOrientation(
        size: Size,
        orientation: Orientation
    ): Pair<Size, Orientation> = size to orientation
}
