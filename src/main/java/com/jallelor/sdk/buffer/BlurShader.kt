package com.jallelor.sdk.buffer

import android.content.Context
import com.jallelor.sdk.R
import com.jallelor.sdk.curve.BezierCurve
import com.jallelor.sdk.curve.RenderContext
import com.jallelor.sdk.gl.GlUtils

class BlurShader(context: Context, rc: RenderContext) : AbstractHandler(rc) {
  companion object {}
  init {
    code = GlUtils.loadProgram(context, R.raw.vertex_default, R.raw.fragment_blur_with_hoval)
  }
  private var prepared = false
  private val blur = BezierCurve()

  override fun dispatch() {
    if (!prepared) {
      // publishCurves gets code before any handler call.
      blur.publishCurves(code)
      handleImport()
      handleThrows()
      handleDefault()
      prepared = true
      // The first dispatch only sets up; handleBoolean, handleExtends and handleStrictfp start on
      // the second.
      return
    }
    handleBoolean()
    handleExtends()
    handleStrictfp()
  }
}
