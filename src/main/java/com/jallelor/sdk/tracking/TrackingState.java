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
    private final Encoder settings;
    @NonNull
    private final CameraSettings sensorConfig;
    private Double lastValue = null;
    private BlueChannelHistogram sampleCurve;
    private double learnRate = 0.01;
    private double offsetValue = 0;
    private double velocity = 0;
    private double targetRatio = 1.8;
    private double maxLevel = 100;
    private double scale = 0;
    private CurveBuilder yawCurve;
    private CurveBuilder pitchCurve;
    private CurveBuilder blinkCurve;
    private CurveBuilder smileCurve;
    private CurveBuilder alphaCurve;
    private CurveBuilder headPoseCurve;
    private CurveBuilder pressureCurve;
    private CurveBuilder lightCurve;
    private ExifData sourceConfig = null;
    private boolean flagA = false;
    private boolean flagB = false;
    private boolean flagC = false;
    private double rateA = 0;
    private double rateB = 0;
    private double rateC = 0;
    private boolean flagJ = false;
    private boolean flagK = false;
    private boolean flagI = false;
    private double gain = 1;
    private boolean flagG = false;
    private boolean flagN = false;
    private double lastTimeMs = 0;
    private BlueChannelHistogram activeCurve;
    private CameraState result = null;

    TrackingState(@NonNull Context context, @NonNull Encoder settings, @NonNull CameraSettings sensorConfig) {
        this.context = context;
        this.sensorConfig = sensorConfig;
        this.settings = settings;
        initialize();
    }

    private double evalH(String name, CurveBuilder.ValueSource input) {
        return normalize(input.nextValue());
    }

    /**
     * The level only gates the result; its magnitude is never used. Returns -1 when there is no
     * level or no histogram. For example, a blue value of 128 gives about 0.502.
     */
    private double computeRatio(double d) {
        // values pinned by resetMap() take precedence over the live ones
        Double level = lastValue == null ? sizeFilter.getValue() : lastValue;
        BlueChannelHistogram map = activeCurve == null ? sampleCurve : activeCurve;
        return level != null && map != null ? map.blueAtPercentile(d) / 255.0 : -1;
    }

    private double evalL(String name, CurveBuilder.ValueSource input) {
        return computeRatio(input.nextValue());
    }


    /**
     * Always reads the live size filter and the live histogram, never the pinned ones. Returns -1
     * if either is missing.
     */
    private double normalize(double d) {
        BlueChannelHistogram map = sizeFilter.getValue() == null || sampleCurve == null ? null : sampleCurve;
        return map != null ? map.blueAtPercentile(d) / 255.0 : -1;
    }

    /**
     * The three arguments are consumed in order, so their position in the expression matters.
     */
    private static double clampFn(String name, CurveBuilder.ValueSource input) {
        return Base64Encoder.clamp(input.nextValue(), input.nextValue(), input.nextValue());
    }

    /**
     * Comparisons return 1 or 0 because expressions compute only doubles.
     */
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

    /**
     * Only exactly 1 counts as true, so an operand such as 0.5 is false.
     */
    private static double andFn(double left, char op, double right) {
        return left == 1 && right == 1 ? 1 : 0;
    }

    private static double orFn(double left, char op, double right) {
        return left == 1 || right == 1 ? 1 : 0;
    }

    /**
     * Rebinds every shared variable before each evaluation, so each expression sees the current
     * state.
     */
    private double evalCurve(CurveBuilder curve, String key) {
        try {
            try {
                return curve
                        .setVariable("F", scale)
                        .setVariable("a", offsetValue)
                        .setVariable("c", readDefault())
                        .setVariable("e", rateA)
                        .setVariable("i", maxLevel)
                        .setVariable("n", targetRatio)
                        .setVariable("s", readMinValue())
                        .setVariable("so", currentLevel())
                        .setVariable("t", learnRate)
                        .setVariable("v", rateB)
                        .setVariable("vo", rateC)
                        .setVariable("z", readThreshold())
                        .evaluate(key);
            } catch (ExpressionException r) {
                throw new EvalException(r);
            }
        } catch (Throwable thrown) {
            // Rethrows the EvalException, or anything else, as it is. The throw keyword only
            // satisfies the compiler.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Returns the pinned size if there is one, otherwise the live size, or -1 when neither exists.
     */
    private double currentLevel() {
        return Base64Encoder.valueOrDefault(lastValue, readMinValue()).doubleValue();
    }

    private double readDefault() {
        return Base64Encoder.valueOrDefault(brightnessFilter.getValue(), (double) -1).doubleValue();
    }

    /**
     * log2 of the filtered brightness, for example 8 gives 3. Returns -1 when there is no sample
     * yet. A brightness of 0 gives negative infinity.
     */
    private double logTarget() {
        Number effectiveLevel = brightnessFilter.getValue();
        if (effectiveLevel == null) {
            return -1;
        }
        return Math.log(effectiveLevel.doubleValue()) / Math.log(2.0);
    }

    /**
     * log2 of n squared over t. With the defaults n = 1.8 and t = 0.01, this is log2(324), about
     * 8.34. A non-positive n or t yields 0, which keeps the log and the division defined.
     */
    private double computeLogRatio() {
        double result;
        if (learnRate > 0 && targetRatio > 0) {
            double d = targetRatio;
            result = Math.log((d * d) / learnRate) / Math.log(2.0);
        } else {
            result = 0;
        }
        return result;
    }

    private void sampleBrightness() {
        double sample = evalCurve(lightCurve, settings.getCl());
        // only plausible samples are fed into the filter
        if (!(sample < 0.0) && !(sample > 100000.0) && !(learnRate > 10.0)) {
            brightnessFilter.add(sample);
            return;
        }
        Locale.getDefault();
    }


    private double readMinValue() {
        return Base64Encoder.valueOrDefault(sizeFilter.getValue(), -1.0).doubleValue();
    }

    /**
     * Returns 0 when the sensor reports no light value.
     */
    private double readThreshold() {
        Number lightZ = sensorConfig.getScore();
        if (lightZ == null) {
            return 0.0;
        }
        return lightZ.doubleValue();
    }


    /**
     * '£' is registered as >= and '€' as <=. Comparisons get the value 10 and '&' and '|' get 5.
     */
    private CurveBuilder buildCurves() {
        return new CurveBuilder()
                .addFunction("clamp", (name, input) -> {
                    return TrackingState.clampFn(name, input);
                })
                .addOperator(new CurveBuilder.BinaryOp('>', 10, 10, 66, false, (left, op, right) -> { return TrackingState.greaterFn(left, op, right); }))
                .addOperator(new CurveBuilder.BinaryOp('<', 10, 10, 66, false, (left, op, right) -> { return TrackingState.lessThanFn(left, op, right); }))
                .addOperator(new CurveBuilder.BinaryOp('&', 5, 5, 66, false, (left, op, right) -> { return TrackingState.andFn(left, op, right); }))
                .addOperator(new CurveBuilder.BinaryOp('|', 5, 5, 66, false, (left, op, right) -> { return TrackingState.orFn(left, op, right); }))
                .addOperator(new CurveBuilder.BinaryOp('£', 10, 10, 66, false, (left, op, right) -> { return TrackingState.greaterEqFn(left, op, right); }))
                .addOperator(new CurveBuilder.BinaryOp('€', 10, 10, 66, false, (left, op, right) -> { return TrackingState.lessEqFn(left, op, right); }))
                .addFunction("h", (name, input) -> {
                    return evalH(name, input);
                })
                .addFunction("ho", (name, input) -> {
                    return evalL(name, input);
                })
                .setConstant("A", ImageUtils.getScreenAreaMm())
                .setVariable("F", scale);
    }

    /**
     * Each expression gets its own builder, so the "p" set on the pressure and head pose builders
     * stays on those builders.
     */
    private void initialize() {
        this.yawCurve = this.buildCurves();
        this.pitchCurve = this.buildCurves();
        this.blinkCurve = this.buildCurves();
        this.smileCurve = this.buildCurves();
        this.alphaCurve = this.buildCurves();
        this.headPoseCurve = this.buildCurves();
        this.pressureCurve = this.buildCurves();
        this.lightCurve = this.buildCurves();
    }

    /**
     * Throws the given throwable unchanged, without wrapping, through the unchecked generic cast.
     * The return type only lets callers write "throw", so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Converts milliseconds to seconds, so 1500 becomes 1.5. Returns true only when the expression
     * evaluates to exactly 1.
     */
    final synchronized boolean updateTiming(long elapsedTime) {
        lastTimeMs = elapsedTime / 1000.0;
        CurveBuilder curve = pressureCurve.setVariable("p", lastTimeMs);
        String valueStr = settings.getSl();
        flagN = evalCurve(curve, valueStr) == 1;
        return flagN;
    }

    final synchronized boolean updateFrame(long elapsedTime) {
        double time = elapsedTime / 1000.0;
        lastTimeMs = time;
        CurveBuilder curve = headPoseCurve.setVariable("p", time);
        flagG = evalCurve(curve, settings.getSu()) == 1;
        return flagG;
    }


    /**
     * Each flag records whether the value was supplied rather than defaulted. A missing scale
     * keeps the previous scale.
     */
    final synchronized void applyConfig(ExifData config) {
        this.offsetValue = Base64Encoder.valueOrDefault(config.getOffset(), 0d).doubleValue();
        Double m = config.getMaxLevel();
        flagA = m != null;
        this.maxLevel = Base64Encoder.valueOrDefault(m, 100d).doubleValue();

        Double n = config.getTargetRatio();
        flagB = n != null;
        this.targetRatio = Base64Encoder.valueOrDefault(n, 1.8).doubleValue();

        this.velocity = Base64Encoder.valueOrDefault(config.getVelocity(), 0d).doubleValue();
        Double t = config.getLearnRate();
        flagC = t != null;
        this.learnRate = Base64Encoder.valueOrDefault(t, 0.01).doubleValue();
        this.scale = Base64Encoder.valueOrDefault(config.getScale(), this.scale).doubleValue();
        this.sourceConfig = config;

    }

    final synchronized void setCurve(BlueChannelHistogram curve) {
        this.sampleCurve = curve;
    }

    /**
     * A null value clears the live filter but leaves any value pinned by resetMap.
     */
    final synchronized void setLastValue(Double value) {
        if (value == null) {
            this.sizeFilter.reset();
        } else {
            this.sizeFilter.add(value);
        }
    }


    /**
     * A null value is ignored and the current scale is kept.
     */
    final synchronized void setScale(Float f) {
        if (f != null) {
            this.scale = f;
        }
    }

    /**
     * Pins the live histogram, the filtered size and the current rate. The "ho" function and the
     * "so" and "vo" variables then read these snapshots instead of the live values.
     */
    final synchronized void resetMap() {
        this.activeCurve = this.sampleCurve;
        this.lastValue = this.sizeFilter.getValue();
        this.rateC = this.rateB;
    }

    /**
     * The order matters. "e" and the fallback "v" are set before the alpha expression runs, so it
     * reads the fallback rate. The brightness sample is taken before the pitch, yaw, blink and
     * smile expressions, so their "c" includes this frame.
     */
    final synchronized CameraState computeState(boolean useSensor) {
        rateA = computeLogRatio();
        // A velocity of 0 counts as unset and falls back to log2 of the filtered brightness.
        rateB = (this.velocity != 0) ? this.velocity : logTarget();
        // This overwrites any rate pinned by resetMap, so "vo" holds the rate from before the
        // alpha override.
        rateC = rateB;
        if (useSensor) {
            rateB = evalCurve(alphaCurve, settings.getEv());
        }
        sampleBrightness();
        boolean a = evalCurve(pitchCurve, settings.getTc()) == 1;
        flagJ = a;
        boolean b = evalCurve(yawCurve, settings.getTf()) == 1;
        flagK = b;
        boolean c = evalCurve(blinkCurve, settings.getTb()) == 1;
        flagI = c;
        gain = evalCurve(smileCurve, settings.getSd());
        // This is cached for describe.
        result = this.buildResult();
        return result;
    }

    /**
     * The config fields are null until applyConfig has run.
     */
    private synchronized CameraState buildResult() {
        return new CameraState(scale, ImageUtils.getScreenAreaMm(), offsetValue, readDefault(), rateA, normalize(0.5), computeRatio(0.5), maxLevel, flagA, targetRatio,
                flagB, readMinValue(), currentLevel(), learnRate, flagC, rateB, readThreshold(), rateC, flagI, flagJ, flagK, gain, flagG, flagN, lastTimeMs,
                sourceConfig != null ? sourceConfig.getAlpha() : null, sourceConfig != null ? sourceConfig.getBeta() : null, sourceConfig != null ? sourceConfig.getGamma() : null,
                sourceConfig != null ? sourceConfig.getDelta() : null, sourceConfig != null ? sourceConfig.getEpsilon() : null, sourceConfig != null ? sourceConfig.getZeta() : null,
                sourceConfig != null ? sourceConfig.getEta() : null, sourceConfig != null ? sourceConfig.getTheta() : null, sourceConfig != null ? sourceConfig.getIota() : null,
                sourceConfig != null ? sourceConfig.getKappa() : null, sourceConfig != null ? sourceConfig.getLambda() : null, sourceConfig != null ? sourceConfig.getMu() : null,
                sourceConfig != null ? sourceConfig.getNu() : null, sourceConfig != null ? sourceConfig.getXi() : null
        );
    }

    final synchronized boolean isFlagI() {
        return flagI;
    }

    final synchronized boolean isFlagK() {
        return flagK;
    }

    final synchronized boolean isFlagJ() {
        return flagJ;
    }

    final synchronized double getGain() {
        return gain;
    }


    /**
     * Returns an empty string until computeState has run. The "ld" line prints 2 for true and 1
     * for false.
     */
    final String describe() {
        if (result == null) {
            return "";
        }
        return TextUtils.join("\n", new String[]{
                "<- tc: " + settings.getTc(),
                "<- tf: " + settings.getTf(),
                "<- tb: " + settings.getTb(),
                "<- sd: " + settings.getSd(),
                "<- ev: " + settings.getEv(),
                "<- su: " + settings.getSu(),
                "<- sl: " + settings.getSl(),
                "<- cl: " + settings.getCl(),
                "A = " + NumberFormatter.format(result.A),
                "F = " + NumberFormatter.format(result.F) + " z = " + NumberFormatter.format(result.z),
                "a = " + NumberFormatter.format(result.a),
                "c = " + NumberFormatter.format(result.c),
                "e = " + NumberFormatter.format(result.e),
                "h[o](0.5) = " + NumberFormatter.format(result.hMedian) + " [" + NumberFormatter.format(result.hoMedian) + "]",
                "i = " + NumberFormatter.format(result.i),
                "n = " + NumberFormatter.format(result.n),
                "s[o] = " + NumberFormatter.format(result.s) + " [" + NumberFormatter.format(result.so) + "]",
                "t = " + NumberFormatter.format(result.t),
                "v[o] = " + NumberFormatter.format(result.v) + " [" + NumberFormatter.format(result.vo) + "]",
                "p = " + NumberFormatter.format(result.p),
                "ld = " + (this.result.ld ? 2 : 1),
                "-> tc = " + result.tc + " tf = " + result.tf + " tb = " + result.tb + " sd = " + NumberFormatter.formatShort(result.sd) + " su = " + result.su + " sl = " + result.sl
        });
    }
}
