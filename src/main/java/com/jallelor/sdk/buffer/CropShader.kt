package com.jallelor.sdk.buffer

import android.content.Context
import com.jallelor.sdk.R
import com.jallelor.sdk.curve.RenderContext
import com.jallelor.sdk.gl.GlUtils

class CropShader(context: Context, rc: RenderContext) : AbstractHandler(rc) {
  init {
    code = GlUtils.loadProgram(context, R.raw.vertex_crop, R.raw.fragment_crop)
  }

  override fun dispatch() {
    // No one-time setup here; handleSwitch runs on every dispatch.
    handleSwitch()
  }
}
