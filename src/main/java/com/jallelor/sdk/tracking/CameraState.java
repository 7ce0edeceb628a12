/*
 * Holds one frame's measures. The thirty-nine constructor values are stored unchanged in public
 * final fields: twenty-five primitive doubles and booleans that always hold a value, and fourteen
 * boxed Doubles that may be null. ld is neither final nor set by the constructor, so it starts
 * false and any holder of the object can change it later.
 */
package com.jallelor.sdk.tracking;

import androidx.annotation.Nullable;

/**
 * The light and face measures of one frame, each under the name the server reads it by.
 */
public final class CameraState {
    /**
     * These are primitive fields, so each always has a value; the constructor neither checks nor
     * converts any of them.
     */
    public final double F;
    public final double A;
    public final double a;
    public final double c;
    public final double e;
    public final double hMedian;
    public final double hoMedian;
    public final double i;
    public final boolean qi;
    public final double n;
    public final boolean qn;
    public final double s;
    public final double so;
    public final double t;
    public final boolean qt;
    public final double v;
    public final double z;
    public final double vo;
    public final boolean tb;
    public final boolean tc;
    public final boolean tf;
    public final double sd;
    public final boolean su;
    public final boolean sl;
    public final double p;
    @Nullable
    public final Double sa;
    @Nullable
    public final Double sb;
    @Nullable
    public final Double eb;
    @Nullable
    public final Double mm;
    @Nullable
    public final Double cs;
    @Nullable
    public final Double sm;
    @Nullable
    public final Double cc;
    @Nullable
    public final Double st;
    @Nullable
    public final Double ct;
    @Nullable
    public final Double gc;
    @Nullable
    public final Double wb;
    @Nullable
    public final Double dr;
    @Nullable
    public final Double ma;
    @Nullable
    public final Double sf;
    /** Whether the frame came from a camera other than the framework's first camera API. */
    public boolean ld;

    /**
     * Many of the thirty-nine positional parameters share a type, so two doubles or two Doubles
     * passed in swapped order still compile. Callers must follow this exact order, which is also
     * the order of the fields.
     */
    public CameraState(
            double F, double A, double a, double c, double e, double hMedian, double hoMedian,
            double i, boolean qi, double n, boolean qn, double s, double so, double t, boolean
            qt, double v, double z, double vo, boolean tb, boolean tc, boolean tf, double sd,
            boolean su, boolean sl, double p, Double sa, Double sb, Double eb, Double mm, Double
            cs, Double sm, Double cc, Double st, Double ct, Double gc, Double wb, Double dr,
            Double ma, Double sf) {
        this.F = F;
        this.A = A;
        this.a = a;
        this.c = c;
        this.e = e;
        this.hMedian = hMedian;
        this.hoMedian = hoMedian;
        this.i = i;
        this.qi = qi;
        this.n = n;
        this.qn = qn;
        this.s = s;
        this.so = so;
        this.t = t;
        this.qt = qt;
        this.v = v;
        this.z = z;
        this.vo = vo;
        this.tb = tb;
        this.tc = tc;
        this.tf = tf;
        this.sd = sd;
        this.su = su;
        this.sl = sl;
        this.p = p;
        this.sa = sa;
        this.sb = sb;
        this.eb = eb;
        this.mm = mm;
        this.cs = cs;
        this.sm = sm;
        this.cc = cc;
        this.st = st;
        this.ct = ct;
        this.gc = gc;
        this.wb = wb;
        this.dr = dr;
        this.ma = ma;
        this.sf = sf;
    }
}
