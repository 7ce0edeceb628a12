package com.jallelor.sdk.curve

import android.opengl.GLES20
import java.nio.FloatBuffer

abstract class GlUniforms {

    companion object {
        // Parity counters: oddState always stays odd and evenState even,
        // so the throwing branches below are never taken.
        private var oddState: Int = 1
        private var evenState: Int = 0

        /**
         * Returns -1 when the name is not an active uniform of the program; GL silently ignores
         * uniform writes to location -1.
         */
        @JvmStatic
        protected fun getUniformLocation(program: Int, name: String?) : Int {
            // An odd oddState plus an odd constant, reduced mod 128, is always even. For
            // example, 1 + 103 = 104, so the location is returned directly.
            evenState = (oddState + 103) % 128
            if (evenState % 2 == 0) {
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
            evenState = (oddState + 67) % 128
            GLES20.glUniform1i(location, value)
            // An even evenState plus 7 is odd again, which preserves oddState's parity for
            // the next call.
            oddState = (evenState + 7) % 128
            if (oddState % 2 == 0) {
                try {
                    throw ArithmeticException("/ by zero")
                } catch (e: Throwable) {
                    throw e
                }
            }
        }

        @JvmStatic
        fun setFloatUniform(location: Int, value: Float) {
            oddState = (evenState + 105) % 128
            GLES20.glUniform1f(location, value)
            oddState = (evenState + 1) % 128
            if (oddState % 2 == 0) {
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
            oddState = (evenState + 67) % 128
            // oddState is odd here, so this branch runs and returns. FloatBuffer.wrap shares
            // values rather than copying it.
            if (oddState % 2 != 0) {
                GLES20.glUniform1fv(
                    location,
                    values.size,
                    FloatBuffer.wrap(values)
                )
                evenState = (oddState + 49) % 128
                if (evenState % 2 != 0) {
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
            evenState = (oddState + 13) % 128
            GLES20.glUniform2fv(
                location,
                1,
                FloatBuffer.wrap(floatArrayOf(x, y))
            )
            oddState = (evenState + 43) % 128
            if (oddState % 2 != 0) {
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
            // oddState is always odd, so the else branch uploads x, y, z as a single vec3.
            oddState = (evenState + 85) % 128
            if (oddState % 2 == 0) {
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
            // evenState comes out even (odd + 101), so the first branch uploads x, y, z, w as
            // one vec4.
            evenState = (oddState + 101) % 128
            if (evenState % 2 == 0) {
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
            evenState = (oddState + 93) % 128
        }
    }
}
