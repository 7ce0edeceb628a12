package com.jallelor.sdk.request

import android.content.Context
import android.graphics.SurfaceTexture
import com.jallelor.sdk.session.CameraConfig

/**
 * The camera a session asks for: the caller's settings and the screen's surface, if it had one.
 */
class CameraRequest(val context: Context, val config: CameraConfig, val surfaceTexture: SurfaceTexture?)
