package com.jallelor.sdk.buffer

import android.content.Context
import com.jallelor.sdk.R
import com.jallelor.sdk.curve.RenderContext
import com.jallelor.sdk.gl.GlUtils

class RoundCornersMaskShader(context: Context, rc: RenderContext) : AbstractHandler(rc) {
  init {
    code = GlUtils.loadProgram(context, R.raw.vertex_default, R.raw.fragment_round_corners_mask)
  }
  private var prepared = false

  /**
   * handleImport runs only on the first dispatch, before handleStrictfp, which runs every call.
   */
  override fun dispatch() {
    if (!prepared) {
      handleImport()
      prepared = true
    }
    handleStrictfp()
  }
}
