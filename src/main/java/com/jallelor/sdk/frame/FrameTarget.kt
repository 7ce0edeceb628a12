/*
 * An offscreen target the size of the surface, bound to texture unit GL_TEXTURE3, whose viewport
 * limits drawing to the fitted camera area from FrameViewport.
 */
package com.jallelor.sdk.frame

import android.opengl.GLES20
import com.jallelor.sdk.gl.OffscreenTarget

/**
 * The offscreen frame the camera texture is drawn into: the size of the surface, with the camera
 * image in the part that [viewport] gives.
 */
class FrameTarget(width: Int, height: Int, private val viewport: FrameViewport) :
    OffscreenTarget(width, height, GLES20.GL_TEXTURE3) {

    override fun setViewport() {
        GLES20.glViewport(viewport.left, viewport.top, viewport.width, viewport.height)
    }
}
