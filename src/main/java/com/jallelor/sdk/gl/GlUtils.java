/*
 * Builds GLES 2.0 textures and shader programs: loadProgram reads two raw resources as text and
 * passes them to createProgram, which compiles each through compileShader and links them, while
 * createDefaultTexture delegates to createTexture. Every method also advances the two static
 * counters, and the parity of each computed step picks a branch. Which path runs therefore depends
 * on the order of all earlier calls. The methods issue GLES20 calls, which act on the GL context
 * current on the calling thread.
 */
package com.jallelor.sdk.gl;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.jallelor.sdk.logging.IPLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class GlUtils {
    // Counters whose parity decides which code path is taken.
    private static int sequenceIndex = 1;
    /**
     * Starts at 0 and, like sequenceIndex, holds a value reduced modulo 128 after each write;
     * methods mostly read one counter and write the other.
     */
    private static int sequenceState = 0;

    public static int createDefaultTexture() {
        int state = sequenceState;
        // (a ^ b) + ((a & b) << 1) equals a + b, so next is state + 39; from the initial state 0
        // that gives 39, which is odd and selects the second target value.
        int next = ((state ^ 40) + ((state & 40) << 1)) - 1;
        sequenceIndex = next % 128;
        int texture = createTexture(next % 2 == 0 ? 23462 : 3553);
        // exitStep is sequenceState + 25, read after createTexture has rewritten sequenceState;
        // from fresh counters createTexture leaves 18, giving 43, so the texture is returned,
        // while an even value throws a NullPointerException instead.
        int exitStep = sequenceState + 27 - 1 - 0 - 1;
        sequenceIndex = exitStep % 128;
        if (exitStep % 2 == 0) {
            throw null;
        }
        return texture;
    }

    public static int loadProgram(Context context, int vertexResId, int fragmentResId) {
        int state = sequenceState;
        // next is state + 43; an even value still builds the program but then throws, an odd one
        // returns its handle.
        int next = (state ^ 43) + ((state & 43) << 1);
        sequenceIndex = next % 128;
        // Both sources are read before parity is checked; a failed read yields an empty string,
        // which is then passed on to compilation.
        String vertexCode = readRawResource(context, vertexResId);
        String fragmentCode = readRawResource(context, fragmentResId);
        if (next % 2 == 0) {
            createProgram(vertexCode, fragmentCode);
            throw null;
        }
        return createProgram(vertexCode, fragmentCode);
    }

    public static int createTexture(int type) {
        int state = sequenceState;
        // next is state + 33; it only updates sequenceIndex, and evenEntry is not read.
        int next = (state ^ 33) + ((state & 33) << 1);
        sequenceIndex = next % 128;
        boolean evenEntry = next % 2 == 0;
        int[] textures = new int[1];
        // One texture name is generated and bound to the given target, so the parameter calls
        // below apply to it, and it stays bound on return.
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(type, textures[0]);
        boolean isExternal = type == GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        if (isExternal) {
            // externalStep is sequenceState + 3; its parity chooses between two sets of parameter
            // calls, one written with literal values and one with named constants.
            int externalStep = sequenceState + 5 - 1 - 0 - 1;
            sequenceIndex = externalStep % 128;
            if (externalStep % 2 == 0) {
                GLES20.glTexParameterf(36197, 5206, 9729.0f);
                GLES20.glTexParameterf(36197, 27153, 9729.0f);
                GLES20.glTexParameteri(36197, 4076, 33071);
                GLES20.glTexParameteri(36197, 1432, 33071);
            } else {
                // External textures get linear filtering and clamp-to-edge wrapping in both
                // directions.
                GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            }
        } else {
            // Any other target gets linear filtering with repeat wrapping in both directions.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            int plainState = sequenceState;
            int plainStep = (plainState ^ 107) + ((plainState & 107) << 1);
            sequenceIndex = plainStep % 128;
            boolean evenPlain = plainStep % 2 == 0;
        }
        int texture = textures[0];
        int exitState = sequenceIndex;
        // (a & b) + (a | b) also equals a + b, so sequenceState becomes (sequenceIndex + 39) %
        // 128; from fresh counters on the plain path, 107 + 39 = 146 leaves 18.
        int exitStep = (exitState & 39) + (exitState | 39);
        sequenceState = exitStep % 128;
        boolean evenExit = exitStep % 2 == 0;
        return texture;
    }

    private static String readRawResource(Context context, int resourceId) {
        String contents;
        try {
            // Copies the resource one byte at a time into a buffer; the first byte is read before
            // the loop so the -1 end marker is tested at the top of each pass.
            InputStream input = context.getResources().openRawResource(resourceId);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            int read = input.read();
            int loopState = sequenceIndex;
            int loopStep = (loopState ^ 95) + ((loopState & 95) << 1);
            while (true) {
                sequenceState = loopStep % 128;
                boolean evenLoop = loopStep % 2 == 0;
                if (read == -1) {
                    break;
                }
                int readState = sequenceIndex;
                // Reduces to readState + 35. sequenceIndex is not written inside the loop, so
                // every byte takes the same branch; an odd value writes one byte, reads another
                // and throws.
                int readStep = (((readState ^ 35) | (readState & 35)) << 1) - ((~readState & 35) | (readState & ~35));
                sequenceState = readStep % 128;
                if (readStep % 2 != 0) {
                    output.write(read);
                    input.read();
                    throw null;
                }
                output.write(read);
                read = input.read();
                int nextState = sequenceIndex;
                // ~-x equals x - 1, so this is nextState + 77, which sets sequenceState at the top
                // of the next pass.
                loopStep = ((nextState | 77) << 1) - ~-(nextState ^ 77) - 1;
            }
            // The bytes are decoded with the platform default charset.
            contents = output.toString();
            input.close();
            int doneState = sequenceState;
            int doneMask = doneState & 87;
            int doneShifted = ((doneState ^ 87) | doneMask) << 1;
            int doneNegated = -((doneState | 87) & ~doneMask);
            // doneShifted is 2 * (doneState | 87) and doneNegated is -(doneState ^ 87), so
            // doneStep is doneState + 87.
            int doneStep = (doneShifted ^ doneNegated) + ((doneNegated & doneShifted) << 1);
            sequenceIndex = doneStep % 128;
            boolean evenDone = doneStep % 2 == 0;
        } catch (IOException e) {
            // An IOException while reading or closing yields an empty string instead of
            // propagating.
            contents = "";
        }
        int exitState = sequenceIndex;
        int exitStep = (exitState ^ 11) + ((exitState & 11) << 1);
        sequenceState = exitStep % 128;
        boolean evenExit = exitStep % 2 == 0;
        return contents;
    }

    private static int compileShader(int type, String shaderCode) {
        int state = sequenceIndex;
        // next is sequenceIndex + 15; an odd value creates a shader object and throws, so only
        // even values go on to compile.
        int next = (state ^ 15) + ((state & 15) << 1);
        sequenceState = next % 128;
        if (next % 2 != 0) {
            GLES20.glCreateShader(type);
            throw null;
        }
        int shader = GLES20.glCreateShader(type);
        // A zero handle means no shader object was created; 0 is the failure value that
        // createProgram tests for.
        if (shader == 0) {
            int noShaderState = sequenceIndex;
            int noShaderStep = noShaderState + 48 - 1;
            sequenceState = noShaderStep % 128;
            boolean evenNoShader = noShaderStep % 2 == 0;
            int noShaderMask = noShaderState & 109;
            int noShaderOr = (noShaderState ^ 109) | noShaderMask;
            int noShaderSum = ((noShaderMask | noShaderOr) << 1) - (noShaderOr ^ noShaderMask);
            sequenceState = noShaderSum % 128;
            boolean evenNoShaderSum = noShaderSum % 2 == 0;
            return 0;
        }
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        // On a failed compile the info log is written under the tag MyGLUtils and the shader is
        // deleted, so callers never receive a shader that did not compile.
        if (compileStatus[0] == 0) {
            int failStep = sequenceState + 13;
            sequenceIndex = failStep % 128;
            boolean evenFail = failStep % 2 == 0;
            IPLog.e("MyGLUtils", GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            int cleanupStep = sequenceState + 126 - 0 - 1;
            sequenceIndex = cleanupStep % 128;
            boolean evenCleanup = cleanupStep % 2 == 0;
            return 0;
        }
        int okState = sequenceIndex;
        int okXor = (okState & ~103) | (~okState & 103);
        int okCarry = (okState & 103) << 1;
        // By the same xor-plus-carry identity okStep is okState + 103; an odd value throws instead
        // of returning the shader.
        int okStep = ((okXor | okCarry) << 1) - (okCarry ^ okXor);
        sequenceState = okStep % 128;
        if (okStep % 2 != 0) {
            throw null;
        }
        return shader;
    }

    public static int createProgram(String vertexCode, String fragmentCode) {
        int state = sequenceState;
        // next is sequenceState + 71; an even value compiles the vertex shader and then throws.
        int next = (state & 71) + (state | 71);
        sequenceIndex = next % 128;
        if (next % 2 == 0) {
            compileShader(GLES20.GL_VERTEX_SHADER, vertexCode);
            throw null;
        }
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexCode);
        if (vertexShader == 0) {
            int failState = sequenceState;
            int failMask = failState & 91;
            int failStep = (((failState ^ 91) | failMask) << 1) - ((failState | 91) & ~failMask);
            sequenceIndex = failStep % 128;
            boolean evenFail = failStep % 2 == 0;
            return 0;
        }
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentCode);
        // When the fragment shader fails, the already compiled vertex shader is deleted before
        // returning 0.
        if (fragmentShader == 0) {
            int fragmentState = sequenceIndex;
            int fragmentStep = fragmentState + 5;
            sequenceState = fragmentStep % 128;
            boolean evenFragment = fragmentStep % 2 == 0;
            int fragmentXor = fragmentState ^ 123;
            int fragmentCarry = (fragmentState & 123) << 1;
            int fragmentSum = ((fragmentXor | fragmentCarry) << 1) - (fragmentCarry ^ fragmentXor);
            sequenceState = fragmentSum % 128;
            boolean evenFragmentSum = fragmentSum % 2 == 0;
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            int noProgramState = sequenceState;
            // noProgramStep is sequenceState + 23; the method returns 1 when it is even and 0 when
            // it is odd.
            int noProgramStep = ((noProgramState | 23) << 1) - ((~noProgramState & 23) | (noProgramState & ~23));
            sequenceIndex = noProgramStep % 128;
            return noProgramStep % 2 == 0 ? 1 : 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        // Both shaders are attached before linking; the handle is returned when linkStep,
        // sequenceIndex + 19, is even, and an odd value throws.
        GLES20.glLinkProgram(program);
        int linkState = sequenceIndex;
        int linkStep = (linkState & 20) + (linkState | 20) - 1;
        sequenceState = linkStep % 128;
        if (linkStep % 2 != 0) {
            throw null;
        }
        return program;
    }
}
