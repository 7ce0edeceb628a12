/*
 * Applies an ordered chain of shader passes to an input texture on each frame. setShaderChain
 * stores a chain under the renderer's lock, and onDraw collects it through takeChain. onDraw then
 * makes sure two offscreen targets match the frame size and walks the passes: each pass before the
 * last renders into one target while reading the other target's texture, and the last pass is
 * drawn straight to the screen. Two static counters, shared by every instance, are advanced by a
 * fixed amount at nearly every step, and their parity decides which of two branches runs.
 */
package com.jallelor.sdk.buffer;

import android.opengl.GLES20;

import com.jallelor.sdk.gl.ExternalTextureRenderer;
import com.jallelor.sdk.gl.OffscreenTarget;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Runs a chain of passes over a camera texture each frame, bouncing intermediate results between
 * two offscreen targets and drawing the last pass to the screen.
 */
public final class GlFrameRenderer extends ExternalTextureRenderer {
    // Control-flow counters; their parity selects branches, some of which throw.
    private static int flowCounter = 1;
    /**
     * Starts at 0, while flowCounter starts at 1. Every update in this class adds a positive
     * constant to one counter and takes the result mod 128, so both counters stay between 0 and
     * 127 and never overflow or go negative.
     */
    private static int flowMirror;
    /**
     * Holds a chain that no frame has picked up yet. setShaderChain writes it and takeChain clears
     * it, and both do so under the instance lock.
     */
    private ShaderChain pendingChain;
    /**
     * The chain that onDraw uses. It keeps its value across frames until a pending chain replaces
     * it, and it stays null until the first promotion.
     */
    private ShaderChain currentChain;
    /**
     * Created by ensureTargets on texture unit 4. It receives the first pass's output and is
     * replaced when its size stops matching the frame.
     */
    private OffscreenTarget primaryTarget;
    /**
     * Created by ensureTargets on texture unit 5. It takes every second offscreen pass after the
     * first.
     */
    private OffscreenTarget secondaryTarget;

    /**
     * The texture coordinates go straight to ExternalTextureRenderer. No chain or target exists
     * yet, so the targets are first built inside onDraw.
     */
    public GlFrameRenderer(float[] textureCoordinates) {
        super(textureCoordinates);
    }

    /**
     * Both this and takeChain lock the renderer, so a chain set while a frame is drawing is only
     * picked up whole by the next takeChain call.
     */
    public final synchronized void setShaderChain(ShaderChain shaderChain) {
        int base = flowMirror;
        // (x & m) + (x | m) equals x + m, so this adds 0x57 (87). With flowMirror at 0 the result
        // is 87, which is odd, so the chain is stored and the method returns at once.
        int next = (base & 0x57) + (base | 0x57);
        flowCounter = next % 128;
        if ((next % 2 == 0 ? 0 : 1) != 0) {
            this.pendingChain = shaderChain;
            return;
        }
        this.pendingChain = shaderChain;
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    // Promotes a pending shader chain, if any, and returns the current one.
    private synchronized ShaderChain takeChain() {
        int base = flowCounter;
        int both = base & 0x1d;
        int either = base ^ 0x1d | both;
        // (x ^ m) | (x & m) is x | m, and adding the AND and the OR gives flowCounter + 0x1d (29).
        // flowMirror takes that value mod 128.
        int next = (both & either) + (either | both);
        int mirror = next % 128;
        flowMirror = mirror;
        int parity = next % 2;
        // A pending chain replaces the current one only here, and the pending slot is cleared so
        // it is promoted once; with nothing pending, the previous chain is reused.
        ShaderChain pending = this.pendingChain;
        if ((pending != null ? 97 : 18) == 97) {
            // Adds 0x48 and then subtracts 1, so the mirror rises by a net 71.
            int step = (mirror & 0x48) + (mirror | 0x48) - 0 - 1;
            flowCounter = step % 128;
            if ((step % 2 == 0 ? 0 : 43) == 0) {
                this.currentChain = pending;
                this.pendingChain = null;
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            this.currentChain = pending;
            this.pendingChain = null;
        }
        // Read after the promotion, so a frame that finds a pending chain draws with it in the
        // same call.
        ShaderChain current = this.currentChain;
        int step = flowCounter + 121;
        flowMirror = step % 128;
        if ((step % 2 != 0 ? 1 : 0) != 1) {
            return current;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Used for passes that also read the original camera frame, bound next to the previous
     * pass's output.
     */
    private void drawBlendedPass(ShaderPass pass, int width, int height, int texture, int inputTexture, OffscreenTarget target) {
        int base = flowMirror;
        int both = base & 0x2b;
        // The XOR part, minus ~(2·both), minus 1, works out to base + 0x2b (43).
        int next = ((base | 0x2b) & ~both) - ~-(-(both << 1)) - 1;
        flowCounter = next % 128;
        int parity = next % 2;
        // Binds the previous output and the camera frame together for this program, and gives each
        // the same width and height pair.
        render(pass.getProgram(), new int[]{texture, inputTexture}, new int[][]{{width, height}, {width, height}});
        // Runs after render has set up the program and its textures, and before the target is
        // attached and the quad is drawn.
        pass.dispatch();
        target.attachTargets();
        // The target is cleared after it is attached, so each pass starts from an empty colour
        // buffer.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Four vertices make one full-target quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Releases the target, so the next pass or the screen draw does not write into it. The
        // clear that follows acts on whatever framebuffer is bound afterwards.
        OffscreenTarget.unbindFramebuffer();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        int current = flowCounter;
        // Shifting (c | m) left and subtracting (c ^ m) gives c + m, so this adds 0x65 (101).
        int step = ((current | 0x65) << 1) - (~current & 0x65 | current & ~0x65);
        flowMirror = step % 128;
        if ((step % 2 != 0 ? 17 : 54) != 17) {
            return;
        }
        try {
            int unused = 38 / 0;
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Follows the same sequence as drawBlendedPass but binds only the previous output texture. It
     * still passes two size pairs to render.
     */
    private void drawSinglePass(ShaderPass pass, int width, int height, int texture, OffscreenTarget target) {
        int base = flowCounter;
        int both = base & 0x31;
        int either = base | 0x31;
        // Adds the AND and the OR of base with 0x31, which gives base + 49.
        int next = (both ^ either) + ((either & both) << 1);
        flowMirror = next % 128;
        int parity = next % 2;
        render(pass.getProgram(), new int[]{texture}, new int[][]{{width, height}, {width, height}});
        pass.dispatch();
        target.attachTargets();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        OffscreenTarget.unbindFramebuffer();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        int current = flowMirror;
        int flipped = current ^ 0x27;
        int carry = -(-((current & 0x27) << 1));
        // Adds 0x27 (39) to flowMirror.
        int step = (flipped ^ carry) + ((carry & flipped) << 1);
        flowCounter = step % 128;
        int stepParity = step % 2;
    }

    // Renders one pass into the given offscreen target.
    private void drawPass(ShaderPass pass, int width, int height, int texture, int inputTexture, OffscreenTarget target) {
        int base = flowMirror;
        int flipped = base & ~0x11 | ~base & 0x11;
        int carry = (base & 0x11) << 1;
        // flipped plus carry equals base + 0x11 (17). The parity of that sum decides whether the
        // pass is drawn.
        int next = ((flipped | carry) << 1) - (carry ^ flipped);
        flowCounter = next % 128;
        if ((next % 2 == 0 ? 66 : 34) == 34) {
            // The pass decides whether it also needs the original camera frame.
            if ((!pass.usesCameraFrame() ? 10 : 19) != 19) {
                drawSinglePass(pass, width, height, texture, target);
                int current = flowCounter;
                int sum = (current ^ 0x24) + ((current & 0x24) << 1);
                // sum & ~0 is sum itself and sum | 0xffffffff is -1, so step is current + 0x24 -
                // 1, a net +35.
                int step = (sum & ~0) + (sum | 0xffffffff);
                flowMirror = step % 128;
                if ((step % 2 == 0 ? 0 : 1) != 0) {
                    try {
                        int unused = 33 / 0;
                        return;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                return;
            }
            drawBlendedPass(pass, width, height, texture, inputTexture, target);
            int current = flowCounter + 119
                    - 1;
            // (current | -1) << 1 is -2, and subtracting ~current adds current + 1. Since current
            // is flowCounter + 118, step comes to flowCounter + 117.
            int step = ((current | 0xffffffff) << 1) - ~current;
            flowMirror = step % 128;
            if ((step % 2 != 0 ? 2 : 98) != 2) {
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        pass.usesCameraFrame();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Draws the quad without attaching any target, so the output lands on whichever framebuffer is
     * bound. Every offscreen draw in this class has already called
     * OffscreenTarget.unbindFramebuffer before returning.
     */
    private void drawToScreen(ShaderPass pass, int width, int height, int texture) {
        int start = flowMirror + 67 - 1;
        // (start | -1) << 1 minus ~start is start - 1, so flowCounter becomes flowMirror + 65 mod
        // 128.
        int next = ((start | 0xffffffff) << 1) - ~start;
        flowCounter = next % 128;
        int parity = next % 2;
        render(pass.getProgram(), new int[]{texture}, new int[][]{{width, height}, {width, height}});
        pass.dispatch();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        int step = flowCounter + 94 - 1;
        flowMirror = step % 128;
        int stepParity = step % 2;
    }

    @Override // com.jallelor.sdk.gl.ExternalTextureRenderer
    public final void onDraw(int inputTexture, int width, int height) {
        int entrySeed = flowCounter;
        int entryLow = entrySeed & 1;
        int entryDoubled = (entrySeed ^ 1 | entryLow) << 1;
        int entryNegated = -((entrySeed | 1) & ~entryLow);
        // Twice (seed | 1) minus (seed ^ 1) equals seed + 1, so flowMirror ends up one ahead of
        // flowCounter.
        int entryNext = (entryDoubled ^ entryNegated) + ((entryNegated & entryDoubled) << 1);
        flowMirror = entryNext % 128;
        int entryParity = entryNext % 2;
        // Throws NullPointerException if no shader chain has ever been set.
        ArrayList<ShaderPass> passes = takeChain().passes;
        // The targets are checked before any pass runs, so every pass in this frame writes to
        // targets sized width by height.
        ensureTargets(width, height);
        // size is read once and compared against index to find the last pass. Changing the list
        // while the ArrayList iterator walks it would make next() throw
        // ConcurrentModificationException.
        int size = passes.size();
        Iterator<ShaderPass> iterator = passes.iterator();
        int loopStep = flowMirror + 81;
        flowCounter = loopStep % 128;
        int loopParity = loopStep % 2;
        // Null before any offscreen pass has run. After a pass renders offscreen, it holds that
        // pass's target.
        OffscreenTarget previousTarget = null;
        // Counts passes taken so far: 1 is the first pass and size is the last.
        int index = 0;
        while (true) {
            // With an empty chain the iterator is exhausted at once, so control drops to the exit
            // steps below and nothing is drawn.
            int hasNext = iterator.hasNext() ? 22 : 30;
            if (hasNext != 30) {
                int turnSeed = flowCounter;
                int turnBoth = turnSeed & 0x33;
                int turnEither = turnSeed | 0x33;
                // Adds 0x33 (51) to flowCounter. Its parity picks which of the two index updates
                // below runs.
                int turn = (turnBoth & turnEither) + (turnEither | turnBoth);
                flowMirror = turn % 128;
                OffscreenTarget target;
                ShaderPass pass;
                int sourceTexture;
                chosen: {
                    OffscreenTarget swapTarget;
                    swapped: {
                        firstPass: {
                            if ((turn % 2 != 0 ? 0 : 1) != 0) {
                                pass = iterator.next();
                                // Net change is +1 per pass.
                                index += 3;
                                index = index - 1 - 1;
                                // Only the first pass leaves through firstPass. Later passes fall
                                // through to the ping-pong choice.
                                if ((index == 1 ? 99 : 32) == 99) {
                                    break firstPass;
                                }
                            } else {
                                pass = iterator.next();
                                int flipped = index ^ 0xffffffe9;
                                int shifted = (index & ~0x16) << 1;
                                int sum = ((flipped | shifted) << 1) - (shifted ^ flipped);
                                int lowBits = sum & 0x25;
                                int highBits = -(-(sum | 0x25));
                                index = ((lowBits | highBits) << 1) - (lowBits ^ highBits);
                                if ((index == 1 ? 0 : 1) == 0) {
                                    break firstPass;
                                }
                            }
                            // Ping-pong between the two offscreen targets.
                            target = this.primaryTarget;
                            // Each pass writes to the target the previous pass did not write, and
                            // reads that other target's texture. With passes A, B, C: A draws
                            // input into primary, B draws primary into secondary, and C draws
                            // secondary to the screen.
                            if ((previousTarget == target ? 1 : 0) != 1) {
                                // At this point previousTarget is null or the secondary target, so
                                // the pass writes to primary and reads the secondary texture.
                                sourceTexture = this.secondaryTarget.getTextureId();
                                int seed = flowCounter;
                                int advanced = (seed & 0xb) + (seed | 0xb);
                                flowMirror = advanced
                                        % 128;
                                int advancedParity = advanced % 2;
                                break chosen;
                            }
                            int seed = flowCounter;
                            int mask = seed & 0x35;
                            int doubled = (seed ^ 0x35 | mask) << 1;
                            int negated = -((seed | 0x35) & ~mask);
                            int advanced = (doubled ^ negated) + ((negated & doubled) << 1);
                            flowMirror = advanced
                                    % 128;
                            int advancedParity = advanced % 2;
                            // The previous pass wrote to primary, so this one writes to secondary
                            // and reads the primary texture.
                            swapTarget = this.secondaryTarget;
                            sourceTexture = target.getTextureId();
                            int step = flowCounter
                                    + 109;
                            flowMirror = step
                                    % 128;
                            int stepParity = step % 2;
                            break swapped;
                        }
                        int seed = flowCounter;
                        int advanced = ((seed ^ 0x5f | seed & 0x5f) << 1) - (~seed & 0x5f | seed & ~0x5f);
                        flowMirror = advanced
                                % 128;
                        if ((advanced % 2 != 0 ? 1 : 0) != 0) {
                            try {
                                throw null;
                            } catch (Throwable e) {
                                throw e;
                            }
                        }
                        // The first pass reads the input texture into the primary target.
                        swapTarget = this.primaryTarget;
                        sourceTexture = inputTexture;
                    }
                    // Both paths out of swapped meet here with the chosen output. The path that
                    // breaks to chosen directly has already left target set to primary.
                    target = swapTarget;
                }
                // Every pass but the last renders offscreen; the last one is drawn to the
                // screen below.
                if ((index == size ? 1 : 0) != 1) {
                    // In a three-pass chain, indexes 1 and 2 reach this drawPass and index 3 goes
                    // to the screen.
                    drawPass(pass, width, height, sourceTexture, inputTexture, target);
                    int seed = flowCounter;
                    // merged is seed + 0x4a, and ~merged + 2·merged is merged - 1, so the mirror
                    // gets seed + 73.
                    int merged = ((seed | 0x4a) << 1) - (seed ^ 0x4a);
                    int advanced = ~merged + ((merged & ~0) << 1);
                    flowMirror = advanced
                            % 128;
                    int advancedParity = advanced % 2;
                    // Recorded so the next pass picks the other target.
                    previousTarget = target;
                    continue;
                }
                int seed = flowMirror;
                int mask = seed & 0x6d;
                int merged = seed ^ 0x6d | mask;
                // The AND plus the OR of seed with 0x6d gives seed + 109. Its parity chooses which
                // size test follows.
                int advanced = (mask ^ merged) + ((merged & mask) << 1);
                flowCounter = advanced % 128;
                // Which size check applies depends on the counter's parity. A size of 0 cannot
                // match here because a pass was just taken, so only the single-pass check
                // can add an offscreen pass before the screen draw.
                if ((advanced % 2 == 0 ? 25 : 53) != 53 ? (size == 0 ? 1 : 0) == 1 : (size == 1 ? 89 : 2) == 89) {
                    // In a one-pass chain this writes the pass into the primary target from the
                    // input texture. The same pass is then drawn to the screen from that same
                    // input texture.
                    drawPass(pass, width, height, sourceTexture, inputTexture, target);
                    int innerSeed = flowCounter;
                    int innerMerged = ((innerSeed | 0x50) << 1) - (innerSeed ^ 0x50);
                    int innerAdvanced = ((innerMerged | 0xffffffff) << 1) - ~innerMerged;
                    flowMirror = innerAdvanced
                            % 128;
                    int innerParity = innerAdvanced % 2;
                }
                // The last pass reads the previous pass's texture, or the camera input when it
                // is the only pass.
                drawToScreen(pass, width, height, sourceTexture);
                int finalSeed = flowMirror;
                int finalFlipped = finalSeed & ~0x1d | ~finalSeed & 0x1d;
                int finalCarry = (finalSeed & 0x1d) << 1;
                int finalAdvanced = (finalFlipped & finalCarry) + (finalCarry | finalFlipped);
                // Adds 0x1d (29) before returning. The counters are static, so this value carries
                // into the next frame and into any other instance.
                flowCounter = finalAdvanced % 128;
                int finalParity = finalAdvanced % 2;
                return;
            }
            int seed = flowCounter;
            int doubled = (seed ^ 1 | seed & 1) << 1;
            int negated = -(~seed & 1 | seed & ~1);
            // Twice (seed | 1) minus (seed ^ 1) gives seed + 1. An even result returns without
            // drawing anything.
            int advanced = (doubled ^ negated) + ((negated & doubled) << 1);
            flowMirror = advanced % 128;
            if ((advanced % 2 != 0 ? 14 : 53) != 14) {
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    // Recreates the offscreen targets when missing or when the size changed.
    private void ensureTargets(int width, int height) {
        int base = flowMirror;
        int both = base & 0x53;
        int either = -(-(base ^ 0x53 | both));
        // The AND plus the OR of base with 0x53 gives base + 83. Only an odd sum takes the
        // size-checking path.
        int next = (both & either) + (both | either);
        flowCounter = next % 128;
        int parity = next % 2;
        if ((parity == 0 ? 0 : 1) != 0) {
            OffscreenTarget primary = this.primaryTarget;
            primaryReady: {
                if ((primary != null ? 1 : 0) != 0) {
                    int flipped = base ^ 0x6f;
                    int carry = (base & 0x6f) << 1;
                    int sum = (flipped & carry) + (carry | flipped);
                    flowCounter = sum
                            % 128;
                    int sumParity = sum % 2;
                    // The primary target is kept only when both its height and its width match.
                    // Any mismatch, or a null target, falls through to the re-creation below.
                    if ((primary.getHeight() == height ? 1 : 0) != 0) {
                        int seed = flowCounter;
                        int mixed = seed ^ 0x17;
                        int advanced = ((seed & 0x17 | mixed) << 1) - ~-mixed - 1;
                        flowMirror = advanced
                                % 128;
                        if ((advanced % 2 != 0 ? 69 : 72) == 69) {
                            this.primaryTarget.getWidth();
                            try {
                                throw null;
                            } catch (Throwable e) {
                                throw e;
                            }
                        }
                        if (this.primaryTarget.getWidth() == width) {
                            break primaryReady;
                        }
                    }
                }
                // The two targets are given different texture units.
                this.primaryTarget = new OffscreenTarget(width, height, GLES20.GL_TEXTURE4);
                int seed = flowCounter;
                int mixed = seed ^ 0x35;
                int carry = -(-((seed & 0x35) << 1));
                int advanced = (mixed ^ carry) + ((carry & mixed) << 1);
                flowMirror = advanced % 128;
                int advancedParity = advanced % 2;
            }
            OffscreenTarget secondary = this.secondaryTarget;
            secondaryReady: {
                secondaryStale: {
                    // A null secondary target goes straight to re-creation.
                    if ((secondary != null ? 6 : 15) != 15) {
                        int seed = flowMirror;
                        int shared = seed & 0x4b;
                        int advanced = ((seed | 0x4b) & ~shared) - ~(shared << 1) - 1;
                        flowCounter = advanced
                                % 128;
                        int branch = advanced % 2 == 0 ? 72 : 90;
                        // The height is read once and compared on the path that parity picks. A
                        // mismatch breaks out to re-creation, and a match falls through to the
                        // width test.
                        int currentHeight = secondary.getHeight();
                        if (branch != 72) {
                            if ((currentHeight == height ? 47 : 4) == 4) {
                                break secondaryStale;
                            }
                        } else {
                            int mismatch;
                            try {
                                int unused = 17 / 0;
                                mismatch = currentHeight != height ? 1 : 0;
                            } catch (Throwable e) {
                                throw e;
                            }
                            if (mismatch != 0) {
                                break secondaryStale;
                            }
                        }
                        // When the height has already matched, a matching width keeps the existing
                        // secondary target.
                        if (this.secondaryTarget.getWidth() == width) {
                            break secondaryReady;
                        }
                    }
                }
                // Built with the frame's width and height, like the primary target, so both
                // ping-pong targets always share one size.
                this.secondaryTarget = new OffscreenTarget(width, height, GLES20.GL_TEXTURE5);
                int seed = flowCounter;
                int advanced = (seed ^ 0x21) + ((seed & 0x21) << 1);
                flowMirror = advanced % 128;
                int advancedParity = advanced % 2;
            }
            int seed = flowCounter;
            int mask = seed & 0x7d;
            int merged = -(-(seed | 0x7d));
            // Adds 0x7d (125) to flowCounter before the method returns.
            int advanced = ((mask | merged) << 1) - (merged ^ mask);
            flowMirror = advanced % 128;
            int advancedParity = advanced % 2;
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }
}
