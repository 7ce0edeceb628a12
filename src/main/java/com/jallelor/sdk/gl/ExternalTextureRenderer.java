/*
 * Draws an external (OES) texture through a pass-through shader onto a full-screen quad in an
 * offscreen FrameTarget, then gives that target's texture to the subclass's onDraw. The program,
 * vertex buffers and current frame are static, so every instance shares them: the constructor
 * creates whatever is missing, draw rebuilds the frame when its size changes, and reset drops them
 * all. render prepares a caller-supplied program with the fixed quad, per-channel textures and
 * resolutions, and an iFrame counter that draw advances per instance. All GL calls need a current
 * GL context on the calling thread.
 */
package com.jallelor.sdk.gl;

import android.util.Size;

import com.jallelor.sdk.frame.FrameViewport;
import com.jallelor.sdk.frame.FrameTarget;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import static android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
import static android.opengl.GLES20.GL_COLOR_BUFFER_BIT;
import static android.opengl.GLES20.GL_FLOAT;
import static android.opengl.GLES20.GL_TEXTURE0;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_TRIANGLE_STRIP;
import static android.opengl.GLES20.glActiveTexture;
import static android.opengl.GLES20.glBindTexture;
import static android.opengl.GLES20.glClear;
import static android.opengl.GLES20.glDrawArrays;
import static android.opengl.GLES20.glEnableVertexAttribArray;
import static android.opengl.GLES20.glGetAttribLocation;
import static android.opengl.GLES20.glGetUniformLocation;
import static android.opengl.GLES20.glUniform1i;
import static android.opengl.GLES20.glUniform3fv;
import static android.opengl.GLES20.glUseProgram;
import static android.opengl.GLES20.glVertexAttribPointer;

/**
 * Renders an external texture into an offscreen frame and passes the result on to {@link #onDraw}.
 */
public abstract class ExternalTextureRenderer {

    /**
     * Clip-space corners in triangle-strip order (bottom-right, bottom-left, top-right, top-left),
     * so two triangles cover the whole viewport.
     */
    private static final float[] quadPositions = {
            1f, -1f,
            -1f, -1f,
            1f, 1f,
            -1f, 1f,
    };
    /**
     * Matches quadPositions corner by corner, so (1,-1) samples (1,0); only render uses these,
     * while draw uses the coordinates given to the constructor.
     */
    private static final float[] quadTexCoords = {
            1f, 0f,
            0f, 0f,
            1f, 1f,
            0f, 1f,
    };
    private static final String vertexShader =
            "attribute vec4 vPosition;\n" +
            "attribute vec4 vTexCoord;\n" +
            "\n" +
            "varying vec2 texCoord;\n" +
            "\n" +
            "void main() {\n" +
            "    gl_Position = vPosition;\n" +
            "    texCoord = vTexCoord.xy;\n" +
            "}";
    /**
     * The extension directive must precede all other shader code for samplerExternalOES to
     * compile.
     */
    private static final String fragmentShader =
        "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "\n" +
            "varying vec2                texCoord;\n" +
            "uniform samplerExternalOES  iChannel0;\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(iChannel0, texCoord);\n" +
            "}";
    /**
     * Zero means not created yet.
     */
    private static int programId = 0;
    private static FloatBuffer positionBuffer;
    private static FloatBuffer texCoordBuffer;
    private static FloatBuffer customTexCoordBuffer;
    /**
     * Set only when the custom buffer is missing, so a later instance's coordinates are ignored
     * until reset clears that buffer.
     */
    private static float[] customTexCoords;
    /**
     * Null until the first draw and again after reset.
     */
    private static FrameTarget currentFrame;
    /**
     * Reported by getWidth and getHeight only while there is no current frame.
     */
    private static Size frameSize = new Size(0, 0);
    /**
     * Per instance, unlike the shared static state.
     */
    private int frameIndex = 0;

    /**
     * Each shared resource is built only if absent, so constructing many renderers compiles the
     * program once.
     */
    public ExternalTextureRenderer(float[] textureCoordinates) {
        if (positionBuffer == null) {
            initPositionBuffer();
        }
        if (texCoordBuffer == null) {
            initTexCoordBuffer();
        }
        if (customTexCoordBuffer == null) {
            customTexCoords = textureCoordinates;
            initCustomTexCoordBuffer();
        }
        if (programId == 0) {
            programId = GlUtils.createProgram(vertexShader, fragmentShader);
        }
    }

    public static void setSize(int width, int height) {
        frameSize = new Size(width, height);
    }

    private static void initTexCoordBuffer() {
        // Four bytes per float: 8 floats give 32 bytes. Native order lets GL read the direct
        // buffer, and rewinding to 0 after put makes GL start at the first vertex.
        texCoordBuffer = ByteBuffer.allocateDirect(4 * quadTexCoords.length)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        texCoordBuffer.put(quadTexCoords);
        ((Buffer) texCoordBuffer).position(0);
    }

    public static int getHeight() {
        return currentFrame != null ? currentFrame.getHeight() : frameSize.getHeight();
    }

    private static void initPositionBuffer() {
        positionBuffer = ByteBuffer.allocateDirect(4 * quadPositions.length)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        positionBuffer.put(quadPositions);
        ((Buffer) positionBuffer).position(0);
    }

    private static void initCustomTexCoordBuffer() {
        customTexCoordBuffer = ByteBuffer.allocateDirect(4 * customTexCoords.length)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        customTexCoordBuffer.put(customTexCoords);
        ((Buffer) customTexCoordBuffer).position(0);
    }

    /**
     * True when neither the program nor the frame state has been created.
     */
    public static boolean isUninitialized() {
        // True only when both are unset, as they are after reset.
        return programId == 0 && currentFrame == null;
    }

    public static int getWidth() {
        return currentFrame != null ? currentFrame.getWidth() : frameSize.getWidth();
    }

    public abstract void onDraw(int textureId, int width, int height);

    /**
     * Stride 8 is two floats per vertex. Locations are looked up by name on each call; a name the
     * program lacks yields -1, and GL ignores uniform writes to -1.
     */
    private void setupProgram(int program, FloatBuffer positionBuffer, FloatBuffer texCoordBuffer, int[] textureIds, int[][] texRes) {
        glUseProgram(program);

        // Frame increments every frame. It always starts at 0.
        final int iFrameLocation = glGetUniformLocation(program, "iFrame");
        glUniform1i(iFrameLocation, frameIndex);

        int positionAttrLocation = glGetAttribLocation(program, "vPosition");
        glEnableVertexAttribArray(positionAttrLocation);
        glVertexAttribPointer(positionAttrLocation, 2, GL_FLOAT, false, 8, positionBuffer);

        int texCoordAttrLocation = glGetAttribLocation(program, "vTexCoord");
        glEnableVertexAttribArray(texCoordAttrLocation);
        glVertexAttribPointer(texCoordAttrLocation, 2, GL_FLOAT, false, 8, texCoordBuffer);

        for (int i = 0; i < textureIds.length; i++) {
            int channelLocation = glGetUniformLocation(program, "iChannel" + i);
            // Texture i goes on unit GL_TEXTURE0 + i as a 2D texture, and sampler iChannel<i> is
            // pointed at that unit.
            glActiveTexture(GL_TEXTURE0 + i);
            glBindTexture(GL_TEXTURE_2D, textureIds[i]);
            glUniform1i(channelLocation, i);
        }
        // Texture resolution associates a vector with each texture in the form (width, height, dimensions)
        final float[] res = new float[3 * texRes.length];
        for (int i = 0; i < texRes.length; i++) {
            // For {{640,480},{320,240}} this builds [640,480,1, 320,240,1] and uploads 2 vectors.
            res[3 * i + 0] = texRes[i][0];
            res[3 * i + 1] = texRes[i][1];
            res[3 * i + 2] = 1;
        }
        final int iChannelResolutionLocation = glGetUniformLocation(program, "iChannelResolution");
        glUniform3fv(iChannelResolutionLocation, texRes.length, FloatBuffer.wrap(res));
    }

    /**
     * Sets state only and draws nothing; it rebuilds the vertex buffers if reset has cleared them.
     */
    public final void render(final int program, final int[] textureIds, final int[][] texResolutions) {
        if (positionBuffer == null) {
            initPositionBuffer();
        }
        if (texCoordBuffer == null) {
            initTexCoordBuffer();
        }
        setupProgram(program, positionBuffer, texCoordBuffer, textureIds, texResolutions);
    }

    /**
     * Draws the external texture into the offscreen target of the current frame state and hands
     * the resulting texture to {@link #onDraw}.
     */
    public final synchronized void draw(final int textureId, final int width, final int height, FrameViewport frameCallback) {
        // The callback is used only when a target is created, so passing a different callback at
        // the same size has no effect.
        if (currentFrame == null || currentFrame.getWidth() != width || currentFrame.getHeight() != height) {
            currentFrame = new FrameTarget(width, height, frameCallback);
        }

        // Bindings for texture that will be transformed
        glUseProgram(programId);
        final int textureLocation = glGetUniformLocation(programId, "iChannel0");
        glActiveTexture(GL_TEXTURE0);
        // Bound as an external texture to match samplerExternalOES in the fragment shader.
        glBindTexture(GL_TEXTURE_EXTERNAL_OES, textureId);
        glUniform1i(textureLocation, 0);

        int aPosition = glGetAttribLocation(programId, "vPosition");
        glEnableVertexAttribArray(aPosition);
        if (positionBuffer == null) {
            initPositionBuffer();
        }
        glVertexAttribPointer(aPosition, 2, GL_FLOAT, false, 8, positionBuffer);

        int aTextureCoord = glGetAttribLocation(programId, "vTexCoord");
        glEnableVertexAttribArray(aTextureCoord);
        // Rebuilt from the coordinates kept since the constructor.
        if (customTexCoordBuffer == null) {
            initCustomTexCoordBuffer();
        }
        glVertexAttribPointer(aTextureCoord, 2, GL_FLOAT, false, 8, customTexCoordBuffer);

        // Must come before the clear and draw so that both go to the offscreen target.
        currentFrame.attachTargets();

        // Run shader on texture and write pixels to offscreen buffer.
        glClear(GL_COLOR_BUFFER_BIT);
        // Four vertices form two triangles covering the target.
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);

        // Returns to the default framebuffer, which the next clear wipes before onDraw renders
        // into it.
        OffscreenTarget.unbindFramebuffer();

        glClear(GL_COLOR_BUFFER_BIT);

        // Draw data from shader
        onDraw(currentFrame.getTextureId(), width, height);

        // Incremented after onDraw, so the first frame uses index 0.
        frameIndex++;
    }

    /**
     * Reset entire render pipeline.
     */
    public final synchronized void reset() {
        // Only the Java references are dropped, and no GL delete calls are made here. Because the
        // state is static, this affects every instance; frameIndex is untouched and is cleared by
        // resetFrameIndex.
        programId = 0;
        currentFrame = null;
        // Release buffers.
        positionBuffer = null;
        texCoordBuffer = null;
        customTexCoordBuffer = null;
    }

    /**
     * Reset frame index.
     */
    public final void resetFrameIndex() {
        frameIndex = 0;
    }
}
