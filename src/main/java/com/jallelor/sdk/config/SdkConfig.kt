package com.jallelor.sdk.config

import android.content.Context
import android.util.Size
import com.jallelor.sdk.cameray.CameraSizeSelector

/**
 * The SDK's default choices.
 */
object SdkConfig {
    private const val MAX_PREVIEW_SIDE = 1280

    /**
     * Chooses the largest preview size whose longer side fits both the screen's longer side and
     * 1280 pixels, else the smallest size.
     */
    @JvmStatic
    fun defaultProvider(context: Context): CameraSizeSelector {
        val metrics = context.resources.displayMetrics
        val limit = minOf(maxOf(metrics.widthPixels, metrics.heightPixels), MAX_PREVIEW_SIDE)
        return CameraSizeSelector { sizes ->
            sizes.filter { maxOf(it.width, it.height) <= limit }.maxByOrNull { it.width * it.height }
                ?: sizes.minBy { it.width * it.height }
        }
    }
}
