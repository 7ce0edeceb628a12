package com.jallelor.sdk.buffer

import android.content.Context
import com.jallelor.sdk.R
import com.jallelor.sdk.curve.RenderContext
import com.jallelor.sdk.gl.GlUtils

class CropRenderer(context: Context, renderContext: RenderContext) : AbstractHandler(renderContext) {

    private var rendered: Boolean = false

    init {
        code = GlUtils.loadProgram(context, R.raw.vertex_crop, R.raw.fragment_composed_lite)
    }

    override fun isActive(): Boolean {
        return true
    }

    override fun dispatch() {
        // These two steps (zoom and blend) run on every dispatch; the check below skips only the
        // one-time setup (resolution, time, oval) once it has run.
        handleSwitch()
        handleFinally()
        if (!(!rendered)) {
            return
        }
        // One-time setup, done on the first dispatch only
        handleImport()
        handlePrivate()
        handleDefault()
        rendered = true
    }
}
