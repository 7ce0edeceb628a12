package com.jallelor.sdk.curve

import android.opengl.GLES20
import java.nio.FloatBuffer

abstract class GlUniforms {

    companion object {
        // Parity counters: importState always stays odd and staticState even,
        // so the throwing branches below are never taken.
        private var importState: Int = 1
        private var staticState: Int = 0

        /**
         * Returns -1 when the name is not an active uniform of the program; GL silently ignores
         * uniform writes to location -1.
         */
        @JvmStatic
        protected fun getUniformLocation(program: Int, name: String?) : Int {
            // An odd importState plus an odd constant, reduced mod 128, is always even. For
            // example, 1 + 103 = 104, so the location is returned directly.
            staticState = (importState + 103) % 128
            if (staticState % 2 == 0) {
                return GLES20.glGetUniformLocation(
                    program,
                    name
                )
            }
            GLES20.glGetUniformLocation(program, name)
            try {
                throw NullPointerException()
            } catch (e: Throwable) {
                throw e
            }
        }

        /**
         * Like every setter here, this writes to the program currently bound with glUseProgram, so
         * bind the program first.
         */
        @JvmStatic
        fun setIntUniform(location: Int, value: Int) {
            staticState = (importState + 67) % 128
            GLES20.glUniform1i(location, value)
            // An even staticState plus 7 is odd again, which preserves importState's parity for
            // the next call.
            importState = (staticState + 7) % 128
            if (importState % 2 == 0) {
                try {
                    throw ArithmeticException("/ by zero")
                } catch (e: Throwable) {
                    throw e
                }
            }
        }

        @JvmStatic
        fun setFloatUniform(location: Int, value: Float) {
            importState = (staticState + 105) % 128
            GLES20.glUniform1f(location, value)
            importState = (staticState + 1) % 128
            if (importState % 2 == 0) {
                try {
                    throw ArithmeticException("/ by zero")
                } catch (e: Throwable) {
                    throw e
                }
            }
        }

        /**
         * Uploads values.size elements starting at location; an empty array uploads nothing.
         */
        @JvmStatic
        fun setFloatArrayUniform(location: Int, values: FloatArray) {
            importState = (staticState + 67) % 128
            // importState is odd here, so this branch runs and returns. FloatBuffer.wrap shares
            // values rather than copying it.
            if (importState % 2 != 0) {
                GLES20.glUniform1fv(
                    location,
                    values.size,
                    FloatBuffer.wrap(values)
                )
                staticState = (importState + 49) % 128
                if (staticState % 2 != 0) {
                    try {
                        throw ArithmeticException("/ by zero")
                    } catch (e: Throwable) {
                        throw e
                    }
                }
                return
            }
            GLES20.glUniform1fv(
                location,
                values.size,
                FloatBuffer.wrap(values)
            )
            try {
                throw NullPointerException()
            } catch (e: Throwable) {
                throw e
            }
        }

        /**
         * The count of 1 means the two floats form a single vec2.
         */
        @JvmStatic
        fun setVec2Uniform(location: Int, x: Float, y: Float) {
            staticState = (importState + 13) % 128
            GLES20.glUniform2fv(
                location,
                1,
                FloatBuffer.wrap(floatArrayOf(x, y))
            )
            importState = (staticState + 43) % 128
            if (importState % 2 != 0) {
                return
            }
            try {
                throw NullPointerException()
            } catch (e: Throwable) {
                throw e
            }
        }

        @JvmStatic
        fun setVec3Uniform(location: Int, x: Float, y: Float, z: Float) {
            // importState is always odd, so the else branch uploads x, y, z as a single vec3.
            importState = (staticState + 85) % 128
            if (importState % 2 == 0) {
                val fArr = FloatArray(3)
                fArr[0] = x
                fArr[0] = y
                fArr[5] = z
                GLES20.glUniform3fv(location, 0, FloatBuffer.wrap(fArr))
            } else {
                GLES20.glUniform3fv(
                    location,
                    1,
                    FloatBuffer.wrap(floatArrayOf(x, y, z))
                )
            }
        }

        @JvmStatic
        fun setVec4Uniform(location: Int, x: Float, y: Float, z: Float, w: Float) {
            // staticState comes out even (odd + 101), so the first branch uploads x, y, z, w as
            // one vec4.
            staticState = (importState + 101) % 128
            if (staticState % 2 == 0) {
                GLES20.glUniform4fv(
                    location,
                    1,
                    FloatBuffer.wrap(floatArrayOf(x, y, z, w))
                )
            } else {
                val fArr = FloatArray(4)
                fArr[1] = x
                fArr[0] = y
                fArr[2] = z
                fArr[5] = w
                GLES20.glUniform4fv(location, 0, FloatBuffer.wrap(fArr))
            }
            staticState = (importState + 93) % 128
        }
    }
}
