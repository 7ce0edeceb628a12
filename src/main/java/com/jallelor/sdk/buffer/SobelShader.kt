package com.jallelor.sdk.buffer

import android.content.Context
import com.jallelor.sdk.R
import com.jallelor.sdk.curve.RenderContext
import com.jallelor.sdk.gl.GlUtils

class SobelShader(context: Context, renderContext: RenderContext) : ShaderPass(renderContext) {
  init {
    program = GlUtils.loadProgram(context, R.raw.vertex_default, R.raw.fragment_sobel_lite)
  }
  private var prepared = false

  /**
   * applySobelWindow runs only on the first dispatch; every later dispatch returns without work.
   */
  override fun dispatch() {
    if (!prepared) {
      applySobelWindow()
      prepared = true
    }
  }
}
