package com.jallelor.sdk.buffer

import android.content.Context
import com.jallelor.sdk.R
import com.jallelor.sdk.curve.RenderContext
import com.jallelor.sdk.gl.GlUtils

class FlashingShader(context: Context, rc: RenderContext): AbstractHandler(rc) {
  init {
    code = GlUtils.loadProgram(context, R.raw.vertex_default, R.raw.fragment_flashing_lite)
  }
  private var prepared = false

  /**
   * handleContinue runs only once; handleFinally and handlePackage follow it on every dispatch,
   * first included.
   */
  override fun dispatch() {
    if (!prepared) {
      handleContinue()
      prepared = true
    }
    handleFinally()
    handlePackage()
  }
}
