package com.jallelor.sdk.buffer

import android.content.Context
import com.jallelor.sdk.R
import com.jallelor.sdk.curve.RenderContext
import com.jallelor.sdk.gl.GlUtils

class CropShader(context: Context, renderContext: RenderContext) : ShaderPass(renderContext) {
  init {
    program = GlUtils.loadProgram(context, R.raw.vertex_crop, R.raw.fragment_crop)
  }

  override fun dispatch() {
    // No one-time setup here; applyScaleOffset runs on every dispatch.
    applyScaleOffset()
  }
}
