/*
 * Base for a shader pass: each applyX method hands the pass's program to the RenderContext
 * callback of the same name, getProgram returns it, and dispatch, left to subclasses, decides
 * which of them run and in what order. Every method also steps one of two static counters, phase
 * and state, by a fixed amount modulo 128 and tests the result's parity, so how a call proceeds
 * depends on every earlier call through any pass.
 */
package com.jallelor.sdk.buffer;

import com.jallelor.sdk.curve.RenderContext;

/**
 * Routes each event to the matching callback on the RenderContext given at construction, always
 * passing program; subclasses supply dispatch() and set program, which stays 0 until they do.
 */
public abstract class ShaderPass {
    // Parity counters that steer the opaque branches in every method below.
    private static int phase = 1;
    /**
     * The state counter starts at 0 and phase at 1. Both are static, so every instance shares
     * them, and each call below moves them: a branch depends on calls made through any other
     * pass.
     */
    private static int state;
    /**
     * Protected so that a subclass assigns it, as ComposedShader does in its constructor.
     */
    protected int program;
    /**
     * Set only here; every applyX forwards to it.
     */
    private RenderContext renderContext;

    /**
     * From fresh counters, ComposedShader's first dispatch (scale offset, blend alpha, resolution,
     * time, oval) finishes every call normally and leaves state at 2 and phase at 19. Each later
     * dispatch runs only scale offset and blend alpha, which add 14 to state, so it stays even.
     */
    public abstract void dispatch();

    public ShaderPass(RenderContext renderContext) {
        this.renderContext = renderContext;
    }

    /**
     * Every applyX method has this shape: advance one counter, branch on its parity, and reach
     * the matching callback once on either branch.
     */
    public final void applyOval() {
        int current = phase;
        int merged = current | 0x19;
        int doubled = merged << 1;
        int negated = -(~(current & 0x19) & merged);
        // The bit arithmetic reduces to phase + 25, so phase 1 gives 26, stored as 26 % 128.
        // Inputs stay in 0..127, so the remainder is never negative.
        int next = ((doubled | negated) << 1) - (negated ^ doubled);
        state = next % 128;
        // An odd phase makes next even and takes this branch; phase itself is left as it was.
        if ((next % 2 != 0 ? 10 : 4) != 10) {
            this.renderContext.applyOval(this.program);
            // Since phase is still odd here, after is even too and the call returns; phase 19
            // gives after 130 and state 2.
            int after = phase + 112 - 1;
            state = after % 128;
            if ((after % 2 != 0 ? 84 : 50) == 50) {
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        this.renderContext.applyOval(this.program);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public final void applyScaleOffset() {
        int current = state;
        int sum = (current ^ 0x4c) + ((current & 0x4c) << 1);
        // ~sum + 2 * sum equals sum - 1, so next is state + 75; state 0 gives 75, which is odd.
        int next = ~sum + ((sum & ~0) << 1);
        phase = next % 128;
        // An even state makes next odd and takes this path.
        if ((next % 2 == 0 ? 38 : 87) != 38) {
            this.renderContext.applyScaleOffset(this.program);
            int base = phase;
            int common = base & 0x43;
            int merged = base ^ 0x43 | common;
            // This reduces to phase + 67, so state 0 gives phase 75 and then state 142 % 128 = 14,
            // still even.
            int after = ((common | merged) << 1) - (merged ^ common);
            state = after % 128;
            int parity = after % 2;
            return;
        }
        this.renderContext.applyScaleOffset(this.program);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public final void applyResolution() {
        // 115 is odd, so an even state gives an odd next; state 14 gives 129, stored as phase 1.
        int next = state + 115;
        phase = next % 128;
        if ((next % 2 == 0 ? 16 : 12) != 16) {
            this.renderContext.applyResolution(this.program);
        } else {
            this.renderContext.applyResolution(this.program);
            try {
                int unused = 69 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        int current = state;
        int common = current & 0x53;
        int merged = current ^ 0x53 | common;
        // This reduces to state + 83 and overwrites phase again: state 14 gives 97, which is odd,
        // so the call returns.
        int after = ((common | merged) << 1) - (merged ^ common);
        phase = after % 128;
        if ((after % 2 == 0 ? 0 : 1) != 0) {
            return;
        }
        try {
            int unused = 89 / 0;
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    public final void applyVignetteRadii() {
        int current = state;
        int common = current & 0x63;
        // This reduces to state + 99.
        int next = ((current | 0x63) & ~common) - ~-(-(common << 1)) - 1;
        phase = next % 128;
        // An even state, such as 0 giving phase 99, takes this first branch; state is left as it
        // was.
        if ((next % 2 == 0 ? 85 : 93) != 85) {
            this.renderContext.applyVignetteRadii(this.program);
        } else {
            this.renderContext.applyVignetteRadii(this.program);
            try {
                int unused = 8 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    public final void applyTime() {
        int current = state;
        // (a & b) + (a | b) equals a + b, so this is state + 5.
        int next = (current & 5) + (current | 5);
        phase = next % 128;
        // An even state gives an odd next and takes the plain else branch; state 14 gives phase
        // 19.
        if ((next % 2 == 0 ? 1 : 0) != 0) {
            this.renderContext.applyTime(this.program);
            try {
                int unused = 39 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            this.renderContext.applyTime(this.program);
        }
        int base = phase;
        int diff = base ^ 7;
        int carry = (base & 7) << 1;
        // This is phase + 7, so the call moves state by 12 in all: 14 becomes 26.
        int after = (diff & carry) + (carry | diff);
        state = after % 128;
        int parity = after % 2;
    }

    public final void applyBlurFactor() {
        int current = state;
        int diff = current ^ 0x37;
        // 2 * (state | 0x37) - (state ^ 0x37) equals state + 55.
        int next = ((current & 0x37 | diff) << 1) - diff;
        phase = next % 128;
        int parity = next % 2;
        this.renderContext.applyBlurFactor(this.program);
        // The callback runs with no branch, and state ends 120 steps on modulo 128, eight below
        // where it began: state 12 gives phase 67 and then state 4.
        int after = phase + 66 - 1;
        state = after % 128;
        int afterParity = after % 2;
    }

    public final void applyBlurKernel() {
        int current = phase;
        int merged = current | 0x71;
        int doubled = merged << 1;
        int negated = -(~(current & 0x71) & merged);
        // This is the same reduction as in applyOval, giving phase + 113.
        int next = ((doubled | negated) << 1) - (negated ^ doubled);
        state = next % 128;
        int parity = next % 2;
        this.renderContext.applyBlurKernel(this.program);
        int base = state;
        int common = base & 0x13;
        int diff = (base | 0x13) & ~common;
        int carry = common << 1;
        // This reduces to state + 19, so phase moves by 4 in all: phase 1 gives state 114 and then
        // phase 5.
        int after = ((diff | carry) << 1) - (diff ^ carry);
        phase = after % 128;
        int afterParity = after % 2;
    }

    public final void applyLineColors() {
        int current = phase;
        int common = current & 0x6b;
        // This reduces to phase + 107.
        int next = common - ~(current ^ 0x6b | common) - 1;
        state = next % 128;
        // An odd phase makes next even and returns here; phase 1 gives state 108.
        if ((next % 2 != 0 ? 17 : 43) != 17) {
            this.renderContext.applyLineColors(this.program);
            return;
        }
        this.renderContext.applyLineColors(this.program);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public final void applyPoints() {
        // state becomes phase + 39; an odd phase, such as 1 giving 40, takes the first branch.
        int next = phase + 40 - 1;
        state = next % 128;
        if ((next % 2 != 0 ? 56 : 95) != 56) {
            this.renderContext.applyPoints(this.program);
        } else {
            this.renderContext.applyPoints(this.program);
            try {
                int unused = 50 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    public final void applyActiveOval() {
        int current = phase;
        int diff = current ^ 0x21;
        int carry = -(-((current & 0x21) << 1));
        // This is phase + 33; an odd phase gives an even value and the returning branch, where
        // state is then replaced by phase + 107, so phase 1 ends with state 108.
        int next = (diff & carry) + (carry | diff);
        state = next % 128;
        if ((next % 2 != 0 ? 0 : 1) == 1) {
            this.renderContext.applyActiveOval(this.program);
            int base = phase;
            int after = (base & 0x6b) + (base | 0x6b);
            state = after % 128;
            int parity = after % 2;
            return;
        }
        this.renderContext.applyActiveOval(this.program);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public final void applySobelWindow() {
        int current = phase;
        // This reduces to phase + 103; an odd phase gives an even value and the plain else branch,
        // so phase 1 sets state to 104.
        int next = (current ^ 0x68) + ((current & 0x68) << 1) + 0 - 1;
        state = next % 128;
        if ((next % 2 != 0 ? 83 : 11) != 11) {
            this.renderContext.applySobelWindow(this.program);
            try {
                int unused = 6 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            this.renderContext.applySobelWindow(this.program);
        }
    }

    public final void applyBlendAlpha() {
        int current = state;
        // This is state + 51; no branch follows, and state itself never changes here.
        int next = (current & 0x33) + (current | 0x33);
        phase = next % 128;
        int parity = next % 2;
        this.renderContext.applyBlendAlpha(this.program);
        int base = state;
        int common = base & 0x1f;
        int merged = base | 0x1f;
        // This reduces to state + 31 and overwrites the phase set above, so only this value
        // survives the call.
        int after = (common & merged) + (merged | common);
        phase = after % 128;
        int afterParity = after % 2;
    }

    public final void applyMask() {
        int current = phase;
        int common = current & 0x4d;
        // This reduces to phase + 77.
        int next = ((current ^ 0x4d | common) << 1) - ~-((current | 0x4d) & ~common) - 1;
        state = next % 128;
        // An odd phase gives an even next and returns here; phase 1 gives state 78.
        if ((next % 2 != 0 ? 0 : 1) == 1) {
            this.renderContext.applyMask(this.program);
            return;
        }
        this.renderContext.applyMask(this.program);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public final int getProgram() {
        int current = state;
        int common = current & 0xf;
        // This reduces to state + 15, so program is returned here only when state is even.
        int next = ((current | 0xf) & ~common) - ~(common << 1) - 1;
        phase = next % 128;
        if ((next % 2 == 0 ? 87 : 31) != 87) {
            return this.program;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public boolean usesCameraFrame() {
        int current = state;
        int common = current & 0x55;
        int next = ((current | 0x55) & ~common) - ~-(-(common << 1)) - 1;
        phase = next % 128;
        // This reduces to state + 85. Since 85 is odd, the result is true exactly when state is
        // odd: state 0 gives 85 and false. The call also moves phase.
        return (next % 2 == 0 ? 1 : 0) == 1;
    }
}
