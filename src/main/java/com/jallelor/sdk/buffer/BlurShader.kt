package com.jallelor.sdk.buffer

import android.content.Context
import com.jallelor.sdk.R
import com.jallelor.sdk.curve.BezierCurve
import com.jallelor.sdk.curve.RenderContext
import com.jallelor.sdk.gl.GlUtils

class BlurShader(context: Context, renderContext: RenderContext) : ShaderPass(renderContext) {
  companion object {}
  init {
    program = GlUtils.loadProgram(context, R.raw.vertex_default, R.raw.fragment_blur_with_hoval)
  }
  private var prepared = false
  private val curves = BezierCurve()

  override fun dispatch() {
    if (!prepared) {
      // publishCurves gets program before any apply call.
      curves.publishCurves(program)
      applyResolution()
      applyBlurKernel()
      applyOval()
      prepared = true
      // The first dispatch only sets up; applyActiveOval, applyBlurFactor and applyMask start on
      // the second.
      return
    }
    applyActiveOval()
    applyBlurFactor()
    applyMask()
  }
}
