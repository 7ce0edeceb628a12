/*
 * The two calls bracket the capture: start begins it and stop ends it.
 */
package com.jallelor.sdk.result

/**
 * The session's capture of camera frames: started once the camera has the session's profile.
 */
interface CameraCapture {
    fun start()

    fun stop()
}
