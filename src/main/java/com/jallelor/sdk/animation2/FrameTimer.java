/*
 * Measures the time between successive tick calls in seconds, leaving out any time spent between
 * pause and resume. Each interval goes into a 500-sample window. getRawStats reports the interval
 * statistics, and getStats turns them into rates per second by taking reciprocals. tick, pause and
 * resume are synchronized and share lastTime, pauseStart and pausedTotal.
 */
package com.jallelor.sdk.animation2;

import com.jallelor.sdk.utils.FrameRateStats;
import com.jallelor.sdk.utils.SampleWindow;

public final class FrameTimer {
    private long lastTime;
    private volatile long pauseStart;
    /**
     * Paused nanoseconds gathered since the last tick; tick subtracts this total and then resets
     * it to zero.
     */
    private long pausedTotal;
    private final SampleWindow window;

    public FrameTimer() {
        this.window = new SampleWindow(500);
        // -1 means no tick has happened yet, so the first tick records no sample.
        this.lastTime = -1L;
        this.pauseStart = -1L;
        this.pausedTotal = 0L;
    }

    private float getMeanRate() {
        return 1.0f / this.window.getMean();
    }

    private double getMinRate() {
        if (this.window.getMin() == 0.0d) {
            return 0.0d;
        }
        // The slowest rate comes from the longest interval, e.g. a max of 0.05 s gives 20 per
        // second.
        return 1.0d / this.window.getMax();
    }

    private double getMaxRate() {
        if (this.window.getMax() == 0.0d) {
            return 0.0d;
        }
        return 1.0d / this.window.getMin();
    }

    private boolean isPaused() {
        return this.pauseStart != -1L;
    }

    public final FrameRateStats getRawStats() {
        return new FrameRateStats(this.window.getMean(), this.window.getMin(), this.window.getMax(), this.window.getSampleCount());
    }

    public final synchronized void tick() {
        // A tick while paused is ignored and leaves lastTime unchanged.
        if (isPaused()) {
            return;
        }
        long nanoTime = System.nanoTime();
        long last = this.lastTime;
        if (last != -1L) {
            // Interval since the previous tick in seconds, minus the time spent paused.
            double interval = (nanoTime - last - this.pausedTotal) / 1.0E9d;
            // Ticks 50 ms apart with 20 ms paused between them give a 0.03 s sample.
            this.window.addSample(interval);
        }
        this.lastTime = nanoTime;
        this.pausedTotal = 0L;
    }

    public final synchronized void resume() {
        if (isPaused()) {
            // Several pause and resume pairs between two ticks add up here.
            this.pausedTotal += System.nanoTime() - this.pauseStart;
            this.pauseStart = -1L;
        }
    }

    public final synchronized void pause() {
        if (isPaused()) {
            return;
        }
        this.pauseStart = System.nanoTime();
    }

    public final FrameRateStats getStats() {
        return new FrameRateStats(getMeanRate(), getMinRate(), getMaxRate(), this.window.getSampleCount());
    }
}
