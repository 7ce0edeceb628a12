package com.jallelor.sdk.buffer

import android.content.Context
import com.jallelor.sdk.R
import com.jallelor.sdk.curve.RenderContext
import com.jallelor.sdk.gl.GlUtils

class FlashingShader(context: Context, renderContext: RenderContext): ShaderPass(renderContext) {
  init {
    program = GlUtils.loadProgram(context, R.raw.vertex_default, R.raw.fragment_flashing_lite)
  }
  private var prepared = false

  /**
   * applyPoints runs only once; applyBlendAlpha and applyLineColors follow it on every dispatch,
   * first included.
   */
  override fun dispatch() {
    if (!prepared) {
      applyPoints()
      prepared = true
    }
    applyBlendAlpha()
    applyLineColors()
  }
}
