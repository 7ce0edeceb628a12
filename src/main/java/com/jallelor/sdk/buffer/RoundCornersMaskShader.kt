package com.jallelor.sdk.buffer

import android.content.Context
import com.jallelor.sdk.R
import com.jallelor.sdk.curve.RenderContext
import com.jallelor.sdk.gl.GlUtils

class RoundCornersMaskShader(context: Context, renderContext: RenderContext) : ShaderPass(renderContext) {
  init {
    program = GlUtils.loadProgram(context, R.raw.vertex_default, R.raw.fragment_round_corners_mask)
  }
  private var prepared = false

  /**
   * applyResolution runs only on the first dispatch, before applyMask, which runs every call.
   */
  override fun dispatch() {
    if (!prepared) {
      applyResolution()
      prepared = true
    }
    applyMask()
  }
}
