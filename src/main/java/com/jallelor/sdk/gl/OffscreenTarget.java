/*
 * Wraps an offscreen render target. The constructor allocates a width×height RGBA texture on the
 * given texture unit, a framebuffer and a 16-bit depth renderbuffer, then restores the default
 * framebuffer. attachTargets binds the framebuffer, sizes the viewport to the target and attaches
 * the texture as color and the renderbuffer as depth, so later drawing lands in the texture.
 * unbindFramebuffer switches back to the default framebuffer. Every method also updates two static
 * counters shared by all instances, so the order of calls across all targets affects them.
 */
package com.jallelor.sdk.gl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class OffscreenTarget {
    // Opaque control-flow state shared by all instances; its parity picks branches below.
    private static int scratchCounter = 1;
    /**
     * Written together with scratchCounter; both are reduced with % 128, which keeps them within
     * -127..127.
     */
    private static int sequenceState;
    private int height;
    private int textureId = 0;
    private int renderBuffer = 0;
    private int frameBuffer = 0;
    private int textureUnit;
    private int width;

    public OffscreenTarget(int width, int height, int textureUnit) {
        this.width = width;
        this.height = height;
        this.textureUnit = textureUnit;
        int[] ids = new int[1];
        // glActiveTexture takes a GL_TEXTUREn enum, so textureUnit must be such a constant and not
        // a plain index.
        GLES20.glActiveTexture(textureUnit);
        this.textureId = GlUtils.createDefaultTexture();
        // The buffer holds four bytes per RGBA pixel; 256x256 gives 262144 bytes.
        // (width*height)<<2 overflows int for very large sizes.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.allocateDirect((width * height) << 2).order(ByteOrder.nativeOrder()).asIntBuffer());
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The framebuffer is only created and bound here. Its attachments are made in
        // attachTargets.
        GLES20.glGenFramebuffers(1, ids, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[0]);
        this.frameBuffer = ids[0];
        GLES20.glGenRenderbuffers(1, ids, 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, ids[0]);
        this.renderBuffer = ids[0];
        // The depth storage uses the texture's size, so both attachments have matching dimensions.
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
        // Leaves the default framebuffer bound, so constructing a target does not redirect later
        // drawing.
        unbindFramebuffer();
    }

    public static void unbindFramebuffer() {
        int counter = scratchCounter;
        // (c|82)*2 - (c^82) equals c+82, so sum is c+81. With the initial counter of 1, this gives
        // 82.
        int sum = ((counter | 82) << 1) - (counter ^ 82) - 1;
        sequenceState = sum % 128;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        int next = scratchCounter + 79;
        sequenceState = next % 128;
        boolean even = (next % 2 == 0 ? (char) 31 : (char) 4) == 31;
        if (even) {
            return;
        }
        try {
            Object obj = null;
            obj.hashCode();
        } catch (Throwable e) {
            throw e;
        }
    }

    public void setViewport() {
        int counter = scratchCounter;
        int sum = (counter & 42) + (counter | 42);
        // This reduces to sum-1, which is counter+41. A counter of 1 gives 42, which is even, so
        // the viewport starts at the origin.
        int next = ((sum | (-1)) << 1) - (~sum);
        sequenceState = next % 128;
        boolean even = next % 2 == 0;
        int viewWidth = this.width;
        int viewHeight = this.height;
        if (even) {
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
        } else {
            GLES20.glViewport(1, 1, viewWidth, viewHeight);
        }
    }

    public final int getWidth() {
        int state = sequenceState;
        int sum = (state & 55) + (state | 55);
        int counter = sum % 128;
        scratchCounter = counter;
        int result = this.width;
        int next = ((counter ^ 41) + ((counter & 41) << 1)) % 128;
        sequenceState = next;
        if ((next % 2 == 0 ? '1' : ';') == '1') {
            return result;
        }
        try {
            Object obj = null;
            obj.hashCode();
            return result;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Call this before drawing into the texture, and call unbindFramebuffer afterwards. The
     * attachments and viewport are reapplied on every call.
     */
    public final void attachTargets() {
        int state = sequenceState;
        int low = state & 87;
        int shifted = -(-(low << 1));
        // (s^87) plus twice (s&87) equals state+87.
        int sum = ((state | 87) & (~low)) + shifted;
        scratchCounter = sum % 128;
        boolean even = sum % 2 == 0;
        setViewport();
        if (!even) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBuffer);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.textureId, 0);
        } else {
            GLES20.glBindFramebuffer(36160, this.frameBuffer);
            GLES20.glFramebufferTexture2D(36160, 36064, 1701, this.textureId, 0);
        }
        // The depth renderbuffer is attached after whichever branch ran.
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, this.renderBuffer);
        int counter = scratchCounter;
        int next = ((counter | 60) << 1) - (counter ^ 60) - 1;
        sequenceState = next % 128;
        if (next % 2 != 0) {
            try {
                int quotient = 77 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    public final int getHeight() {
        int state = sequenceState;
        int low = state & 99;
        int high = -(-((state ^ 99) | low));
        // The expression equals low+high, which is (s&99)+(s|99), which is state+99.
        int sum = ((low | high) << 1) - (high ^ low);
        int counter = sum % 128;
        scratchCounter = counter;
        boolean odd = sum % 2 != 0;
        int result = this.height;
        int next = (((counter ^ 104) + ((counter & 104) << 1)) - 1) % 128;
        sequenceState = next;
        if ((next % 2 == 0 ? '7' : '%') != '%') {
            return result;
        }
        try {
            Object obj = null;
            obj.hashCode();
            return result;
        } catch (Throwable e) {
            throw e;
        }
    }

    public final int getTextureId() {
        int state = sequenceState;
        // (s^79) plus twice (s&79) equals state+79. Both branches below read the same textureId.
        int sum = (state ^ 79) + ((state & 79) << 1);
        scratchCounter = sum % 128;
        int result;
        if (sum % 2 != 0) {
            result = this.textureId;
        } else {
            result = this.textureId;
            try {
                int quotient = 24 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        int next = ((state | 29) << 1) - (state ^ 29);
        scratchCounter = next % 128;
        boolean evenNext = next % 2 == 0;
        return result;
    }
}
