/*
 * Three stages only; ordinal follows declaration order, with DEV at 0.
 */
package com.dorlemex.documentdetector.input;

/**
 * The stage an integrating app picks; DocumentDetector maps it to a BuildEnvironment.
 */
public enum CafStage {
    DEV,
    BETA,
    PROD
}
