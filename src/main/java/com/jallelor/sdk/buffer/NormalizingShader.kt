/*
 * Builds a shader pass from the default vertex and normalizing fragment programs.
 */
package com.jallelor.sdk.buffer

import android.content.Context
import com.jallelor.sdk.R
import com.jallelor.sdk.curve.RenderContext
import com.jallelor.sdk.gl.GlUtils

class NormalizingShader(context: Context, renderContext: RenderContext) : ShaderPass(renderContext) {
  init {
    program = GlUtils.loadProgram(context, R.raw.vertex_default, R.raw.fragment_normalizing)
  }

  /**
   * Dispatch applies nothing, on the first call or any later one.
   */
  override fun dispatch() {}
}
