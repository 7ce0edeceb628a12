/*
 * A shader pass over the camera frame whose program, from the crop vertex and composed fragment
 * shaders, is loaded at construction; dispatch pushes its values to the render context, most of
 * them only once per instance.
 */
package com.jallelor.sdk.buffer

import android.content.Context
import com.jallelor.sdk.R
import com.jallelor.sdk.curve.RenderContext
import com.jallelor.sdk.gl.GlUtils

class ComposedShader(context: Context, renderContext: RenderContext) : ShaderPass(renderContext) {

    private var rendered: Boolean = false

    init {
        program = GlUtils.loadProgram(context, R.raw.vertex_crop, R.raw.fragment_composed_lite)
    }

    override fun usesCameraFrame(): Boolean {
        // Overriding here skips the base version, which would also move the shared counters.
        return true
    }

    override fun dispatch() {
        // These two steps (zoom and blend) run on every dispatch; the check below skips only the
        // one-time setup (resolution, time, oval) once it has run.
        applyScaleOffset()
        applyBlendAlpha()
        if (rendered) {
            return
        }
        // One-time setup, done on the first dispatch only
        applyResolution()
        applyTime()
        applyOval()
        rendered = true
    }
}
