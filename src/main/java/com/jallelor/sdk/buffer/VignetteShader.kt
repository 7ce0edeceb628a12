/*
 * Builds a shader pass from the default vertex and vignette fragment programs, and applies
 * resolution and vignette radii only once.
 */
package com.jallelor.sdk.buffer

import android.content.Context
import com.jallelor.sdk.R
import com.jallelor.sdk.curve.RenderContext
import com.jallelor.sdk.gl.GlUtils

class VignetteShader(context: Context, renderContext: RenderContext) : ShaderPass(renderContext) {
  init {
    program = GlUtils.loadProgram(context, R.raw.vertex_default, R.raw.fragment_vignette)
  }
  private var prepared = false

  override fun dispatch() {
    // Later dispatches find prepared true and do nothing.
    if (!prepared) {
      applyResolution()
      applyVignetteRadii()
      prepared = true
    }
  }
}
