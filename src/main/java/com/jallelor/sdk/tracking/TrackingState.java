/*
 * Turns per-frame camera readings, face sizes and a blue-channel histogram into tracking decisions
 * by running configurable text expressions over them. Callers feed inputs through applyConfig,
 * setHistogram, setFaceSize and setFocalLength. computeState then derives the exposure value and
 * the rate and samples brightness, and evaluates the too-close, too-far, too-bright and gain
 * expressions into a CameraState snapshot. evaluateStart and evaluateStop run the start and stop
 * expressions against elapsed time. pinValues freezes the current size, histogram and rate so that
 * the "so", "vo" and "ho" terms can compare later frames against them. All public entry points
 * except describe are synchronized on the instance.
 */
package com.jallelor.sdk.tracking;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jallelor.sdk.cameray.ExifData;
import com.jallelor.sdk.cameray.CameraSettings;
import com.jallelor.sdk.core.NumberFormatter;
import com.jallelor.sdk.utils.Base64Encoder;
import com.jallelor.sdk.utils.SmoothingFilter;

import java.util.Locale;

public class TrackingState {

    private final SmoothingFilter brightnessFilter = new SmoothingFilter(0.4);
    private final SmoothingFilter sizeFilter = new SmoothingFilter(0.4);
    @NonNull
    private final Context context;
    @NonNull
    private final TrackingExpressions expressions;
    @NonNull
    private final CameraSettings lightSource;
    /**
     * Null until pinValues runs, and also when the size filter was empty at that moment; readers
     * then fall back to the live size.
     */
    private Double pinnedSize = null;
    private BlueChannelHistogram histogram;
    /**
     * These starting values match the defaults that applyConfig uses when the config leaves a
     * field out.
     */
    private double exposureTime = 0.01;
    private double offsetValue = 0;
    private double brightnessValue = 0;
    private double fNumber = 1.8;
    private double iso = 100;
    /**
     * Stays 0 until applyConfig or setFocalLength supplies a value.
     */
    private double focalLength = 0;
    private ExpressionEvaluator tooFarEvaluator;
    private ExpressionEvaluator tooCloseEvaluator;
    private ExpressionEvaluator tooBrightEvaluator;
    private ExpressionEvaluator gainEvaluator;
    private ExpressionEvaluator exposureEvaluator;
    private ExpressionEvaluator stopEvaluator;
    private ExpressionEvaluator startEvaluator;
    private ExpressionEvaluator brightnessEvaluator;
    private ExifData exif = null;
    private boolean isoKnown = false;
    private boolean fNumberKnown = false;
    private boolean exposureTimeKnown = false;
    private double exposureValue = 0;
    private double rate = 0;
    private double pinnedRate = 0;
    private boolean tooClose = false;
    private boolean tooFar = false;
    private boolean tooBright = false;
    private double gain = 1;
    private boolean shouldStop = false;
    private boolean shouldStart = false;
    private double elapsedSeconds = 0;
    private BlueChannelHistogram pinnedHistogram;
    /**
     * Set only by computeState; describe prints nothing while it is null.
     */
    private CameraState lastState = null;

    TrackingState(@NonNull Context context, @NonNull TrackingExpressions expressions, @NonNull CameraSettings lightSource) {
        this.context = context;
        this.lightSource = lightSource;
        this.expressions = expressions;
        initialize();
    }

    /**
     * Backs the expression function h(x): it reads one argument and returns the blue level at that
     * percentile, scaled to 0..1.
     */
    private double evalH(String name, ExpressionEvaluator.ValueSource input) {
        return blueAtPercentile(input.nextValue());
    }

    private double pinnedBlueAtPercentile(double d) {
        // values pinned by pinValues() take precedence over the live ones
        Double level = pinnedSize == null ? sizeFilter.getValue() : pinnedSize;
        BlueChannelHistogram map = pinnedHistogram == null ? histogram : pinnedHistogram;
        // The size is only a presence check and does not take part in the lookup. The result is -1
        // when there is no size or no histogram, and otherwise the 0..255 level divided by 255, so
        // 204 gives 0.8.
        return level != null && map != null ? map.blueAtPercentile(d) / 255.0 : -1;
    }

    private double evalHo(String name, ExpressionEvaluator.ValueSource input) {
        return pinnedBlueAtPercentile(input.nextValue());
    }


    private double blueAtPercentile(double d) {
        // A histogram is ignored while the size filter holds no value, so h() returns -1 when no
        // face size has been filtered yet.
        BlueChannelHistogram map = sizeFilter.getValue() == null || histogram == null ? null : histogram;
        return map != null ? map.blueAtPercentile(d) / 255.0 : -1;
    }

    private static double clampFn(String name, ExpressionEvaluator.ValueSource input) {
        // Consumes three arguments from the expression in order and passes them straight through.
        return Base64Encoder.clamp(input.nextValue(), input.nextValue(), input.nextValue());
    }

    private static double greaterFn(double left, char op, double right) {
        return left > right ? 1 : 0;
    }

    private static double lessThanFn(double left, char op, double right) {
        return left < right ? 1 : 0;
    }

    private static double greaterEqFn(double left, char op, double right) {
        return left >= right ? 1 : 0;
    }

    private static double lessEqFn(double left, char op, double right) {
        return left <= right ? 1 : 0;
    }

    private static double andFn(double left, char op, double right) {
        // Only an exact 1 counts as true, so 2 & 1 yields 0. The same holds for orFn and for the
        // == 1 checks on every expression result.
        return left == 1 && right == 1 ? 1 : 0;
    }

    private static double orFn(double left, char op, double right) {
        return left == 1 || right == 1 ? 1 : 0;
    }

    /**
     * Rebinds every shared variable before each run, so whichever evaluator is used sees the
     * current values, including "p" set just before on the start and stop evaluators.
     */
    private double evaluate(ExpressionEvaluator evaluator, String expression) {
        try {
            try {
                return evaluator
                        .setVariable("F", focalLength)
                        .setVariable("a", offsetValue)
                        .setVariable("c", readBrightness())
                        .setVariable("e", exposureValue)
                        .setVariable("i", iso)
                        .setVariable("n", fNumber)
                        .setVariable("s", readSize())
                        .setVariable("so", readPinnedSize())
                        .setVariable("t", exposureTime)
                        .setVariable("v", rate)
                        .setVariable("vo", pinnedRate)
                        .setVariable("z", readLux())
                        .evaluate(expression);
            } catch (ExpressionException e) {
                // The outer catch also receives this EvalException and passes it on unchanged.
                throw new EvalException(e);
            }
        } catch (Throwable thrown) {
            // Any other throwable, checked or not, propagates as is without being declared.
            throw rethrowUnchecked(thrown);
        }
    }

    private double readPinnedSize() {
        return Base64Encoder.valueOrDefault(pinnedSize, readSize()).doubleValue();
    }

    private double readBrightness() {
        return Base64Encoder.valueOrDefault(brightnessFilter.getValue(), (double) -1).doubleValue();
    }

    private double logBrightness() {
        Number effectiveLevel = brightnessFilter.getValue();
        if (effectiveLevel == null) {
            return -1;
        }
        // This is log2 of the filtered brightness, so a level of 8 gives 3. A level of 0 gives
        // negative infinity.
        return Math.log(effectiveLevel.doubleValue()) / Math.log(2.0);
    }

    /**
     * Computes EV = log2(N² / t). With N = 1.8 and t = 0.01 that is log2(324), about 8.34. A
     * non-positive time or aperture yields 0.
     */
    private double computeExposureValue() {
        double result;
        if (exposureTime > 0 && fNumber > 0) {
            double d = fNumber;
            result = Math.log((d * d) / exposureTime) / Math.log(2.0);
        } else {
            result = 0;
        }
        return result;
    }

    private void sampleBrightness() {
        double sample = evaluate(brightnessEvaluator, expressions.getCl());
        // only plausible samples are fed into the filter
        if (!(sample < 0.0) && !(sample > 100000.0) && !(exposureTime > 10.0)) {
            brightnessFilter.add(sample);
            return;
        }
        Locale.getDefault();
    }


    private double readSize() {
        // -1 marks that no face size has been filtered yet, or that it was cleared by
        // setFaceSize(null).
        return Base64Encoder.valueOrDefault(sizeFilter.getValue(), -1.0).doubleValue();
    }

    private double readLux() {
        // A null score from the light source is reported as 0 rather than -1.
        Number lightZ = lightSource.getScore();
        if (lightZ == null) {
            return 0.0;
        }
        return lightZ.doubleValue();
    }


    /**
     * The result is configured with clamp, h and ho, the constant "A" and six binary operators.
     * '£' is greater-or-equal and '€' is less-or-equal. '>', '<', '£' and '€' share one precedence
     * value and '&' and '|' share another. Every comparison returns 1 or 0.
     */
    private ExpressionEvaluator newEvaluator() {
        return new ExpressionEvaluator()
                .addFunction("clamp", (name, input) -> {
                    return TrackingState.clampFn(name, input);
                })
                .addOperator(new ExpressionEvaluator.BinaryOp('>', 10, 10, 66, false, (left, op, right) -> { return TrackingState.greaterFn(left, op, right); }))
                .addOperator(new ExpressionEvaluator.BinaryOp('<', 10, 10, 66, false, (left, op, right) -> { return TrackingState.lessThanFn(left, op, right); }))
                .addOperator(new ExpressionEvaluator.BinaryOp('&', 5, 5, 66, false, (left, op, right) -> { return TrackingState.andFn(left, op, right); }))
                .addOperator(new ExpressionEvaluator.BinaryOp('|', 5, 5, 66, false, (left, op, right) -> { return TrackingState.orFn(left, op, right); }))
                .addOperator(new ExpressionEvaluator.BinaryOp('£', 10, 10, 66, false, (left, op, right) -> { return TrackingState.greaterEqFn(left, op, right); }))
                .addOperator(new ExpressionEvaluator.BinaryOp('€', 10, 10, 66, false, (left, op, right) -> { return TrackingState.lessEqFn(left, op, right); }))
                .addFunction("h", (name, input) -> {
                    return evalH(name, input);
                })
                .addFunction("ho", (name, input) -> {
                    return evalHo(name, input);
                })
                .setConstant("A", ImageUtils.getScreenAreaMm())
                .setVariable("F", focalLength);
    }

    /**
     * Each expression gets its own evaluator, so the "p" set on the start and stop evaluators
     * stays on those evaluators.
     */
    private void initialize() {
        this.tooFarEvaluator = this.newEvaluator();
        this.tooCloseEvaluator = this.newEvaluator();
        this.tooBrightEvaluator = this.newEvaluator();
        this.gainEvaluator = this.newEvaluator();
        this.exposureEvaluator = this.newEvaluator();
        this.stopEvaluator = this.newEvaluator();
        this.startEvaluator = this.newEvaluator();
        this.brightnessEvaluator = this.newEvaluator();
    }

    /**
     * The unchecked cast to T lets any throwable escape without a throws clause. The method never
     * returns normally, and the return type exists only so that callers can write "throw".
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    final synchronized boolean evaluateStart(long elapsedTime) {
        // Converts milliseconds to seconds, so 2500 becomes 2.5. The value is also stored for the
        // next CameraState.
        elapsedSeconds = elapsedTime / 1000.0;
        ExpressionEvaluator evaluator = startEvaluator.setVariable("p", elapsedSeconds);
        String valueStr = expressions.getSl();
        // Start holds only when the "sl" expression yields exactly 1.
        shouldStart = evaluate(evaluator, valueStr) == 1;
        return shouldStart;
    }

    final synchronized boolean evaluateStop(long elapsedTime) {
        double time = elapsedTime / 1000.0;
        elapsedSeconds = time;
        ExpressionEvaluator evaluator = stopEvaluator.setVariable("p", time);
        // Stop holds only when the "su" expression yields exactly 1, and "p" is bound on the stop
        // evaluator alone.
        shouldStop = evaluate(evaluator, expressions.getSu()) == 1;
        return shouldStop;
    }


    /**
     * Each flag records whether the value was supplied rather than defaulted. A missing focal length
     * keeps the previous one.
     */
    final synchronized void applyConfig(ExifData config) {
        // A missing offset becomes 0.
        this.offsetValue = Base64Encoder.valueOrDefault(config.getOffset(), 0d).doubleValue();
        Double m = config.getMaxLevel();
        isoKnown = m != null;
        this.iso = Base64Encoder.valueOrDefault(m, 100d).doubleValue();

        Double n = config.getTargetRatio();
        fNumberKnown = n != null;
        this.fNumber = Base64Encoder.valueOrDefault(n, 1.8).doubleValue();

        // Left at 0 when absent, which makes computeState derive the rate from the filtered
        // brightness instead.
        this.brightnessValue = Base64Encoder.valueOrDefault(config.getVelocity(), 0d).doubleValue();
        Double t = config.getLearnRate();
        exposureTimeKnown = t != null;
        this.exposureTime = Base64Encoder.valueOrDefault(t, 0.01).doubleValue();
        this.focalLength = Base64Encoder.valueOrDefault(config.getScale(), this.focalLength).doubleValue();
        // The config is kept so that buildResult can copy its remaining fields into each
        // CameraState.
        this.exif = config;

    }

    final synchronized void setHistogram(BlueChannelHistogram histogram) {
        this.histogram = histogram;
    }

    /**
     * A null value clears the live filter but leaves any value pinned by pinValues.
     */
    final synchronized void setFaceSize(Double value) {
        if (value == null) {
            this.sizeFilter.reset();
        } else {
            this.sizeFilter.add(value);
        }
    }


    /**
     * A null value is ignored and the current focal length is kept.
     */
    final synchronized void setFocalLength(Float f) {
        if (f != null) {
            this.focalLength = f;
        }
    }

    final synchronized void pinValues() {
        // Snapshots are taken together so the pinned terms describe one moment. The histogram is
        // stored by reference, not copied.
        this.pinnedHistogram = this.histogram;
        this.pinnedSize = this.sizeFilter.getValue();
        this.pinnedRate = this.rate;
    }

    /**
     * The order matters. "e" and the fallback "v" are set before the exposure expression runs, so it
     * reads the fallback rate. The brightness sample is taken before the tc, tf, tb and
     * sd expressions, so their "c" includes this frame.
     */
    final synchronized CameraState computeState(boolean camera1) {
        exposureValue = computeExposureValue();
        // A brightnessValue of 0 counts as unset and falls back to log2 of the filtered brightness.
        rate = (this.brightnessValue != 0) ? this.brightnessValue : logBrightness();
        // This overwrites any rate pinned by pinValues, so "vo" holds the rate from before the
        // exposure override.
        pinnedRate = rate;
        if (camera1) {
            // Only the camera1 path lets the "ev" expression replace the rate. Otherwise the rate
            // stays the configured or log-brightness value.
            rate = evaluate(exposureEvaluator, expressions.getEv());
        }
        sampleBrightness();
        // Each flag is stored before the next expression runs, although the tc, tf and tb
        // expressions do not read one another's flags.
        boolean a = evaluate(tooCloseEvaluator, expressions.getTc()) == 1;
        tooClose = a;
        boolean b = evaluate(tooFarEvaluator, expressions.getTf()) == 1;
        tooFar = b;
        boolean c = evaluate(tooBrightEvaluator, expressions.getTb()) == 1;
        tooBright = c;
        gain = evaluate(gainEvaluator, expressions.getSd());
        // The stored snapshot is what describe prints later.
        lastState = this.buildResult();
        return lastState;
    }

    private synchronized CameraState buildResult() {
        // Both histogram medians are taken at percentile 0.5. Before any applyConfig call, every
        // config-derived field is passed as null.
        return new CameraState(focalLength, ImageUtils.getScreenAreaMm(), offsetValue, readBrightness(), exposureValue, blueAtPercentile(0.5), pinnedBlueAtPercentile(0.5), iso, isoKnown, fNumber,
                fNumberKnown, readSize(), readPinnedSize(), exposureTime, exposureTimeKnown, rate, readLux(), pinnedRate, tooBright, tooClose, tooFar, gain, shouldStop, shouldStart, elapsedSeconds,
                exif != null ? exif.getAlpha() : null, exif != null ? exif.getBeta() : null, exif != null ? exif.getGamma() : null,
                exif != null ? exif.getDelta() : null, exif != null ? exif.getEpsilon() : null, exif != null ? exif.getZeta() : null,
                exif != null ? exif.getEta() : null, exif != null ? exif.getTheta() : null, exif != null ? exif.getIota() : null,
                exif != null ? exif.getKappa() : null, exif != null ? exif.getLambda() : null, exif != null ? exif.getMu() : null,
                exif != null ? exif.getNu() : null, exif != null ? exif.getXi() : null
        );
    }

    /**
     * These getters return the results of the latest computeState, or false and a gain of 1 before
     * the first call.
     */
    final synchronized boolean isTooBright() {
        return tooBright;
    }

    final synchronized boolean isTooFar() {
        return tooFar;
    }

    final synchronized boolean isTooClose() {
        return tooClose;
    }

    final synchronized double getGain() {
        return gain;
    }


    /**
     * Not synchronized, so it reads lastState and the expression strings without holding the lock.
     */
    final String describe() {
        if (lastState == null) {
            return "";
        }
        // Lines marked "<-" show the expression sources, plain lines show the inputs from the last
        // snapshot, and "->" shows the outcomes. Bracketed values are the pinned counterparts.
        return TextUtils.join("\n", new String[]{
                "<- tc: " + expressions.getTc(),
                "<- tf: " + expressions.getTf(),
                "<- tb: " + expressions.getTb(),
                "<- sd: " + expressions.getSd(),
                "<- ev: " + expressions.getEv(),
                "<- su: " + expressions.getSu(),
                "<- sl: " + expressions.getSl(),
                "<- cl: " + expressions.getCl(),
                "A = " + NumberFormatter.format(lastState.A),
                "F = " + NumberFormatter.format(lastState.F) + " z = " + NumberFormatter.format(lastState.z),
                "a = " + NumberFormatter.format(lastState.a),
                "c = " + NumberFormatter.format(lastState.c),
                "e = " + NumberFormatter.format(lastState.e),
                "h[o](0.5) = " + NumberFormatter.format(lastState.hMedian) + " [" + NumberFormatter.format(lastState.hoMedian) + "]",
                "i = " + NumberFormatter.format(lastState.i),
                "n = " + NumberFormatter.format(lastState.n),
                "s[o] = " + NumberFormatter.format(lastState.s) + " [" + NumberFormatter.format(lastState.so) + "]",
                "t = " + NumberFormatter.format(lastState.t),
                "v[o] = " + NumberFormatter.format(lastState.v) + " [" + NumberFormatter.format(lastState.vo) + "]",
                "p = " + NumberFormatter.format(lastState.p),
                "ld = " + (this.lastState.ld ? 2 : 1),
                "-> tc = " + lastState.tc + " tf = " + lastState.tf + " tb = " + lastState.tb + " sd = " + NumberFormatter.formatShort(lastState.sd) + " su = " + lastState.su + " sl = " + lastState.sl
        });
    }
}
