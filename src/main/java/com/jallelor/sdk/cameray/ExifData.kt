package com.jallelor.sdk.cameray

/**
 * The capture settings a camera reports with its frames (exposure, sensitivity, aperture, ...).
 * Each is null when the camera does not report it.
 */
interface ExifData {
    val offset: Double?
    val maxLevel: Double?
    val targetRatio: Double?
    val velocity: Double?
    val learnRate: Double?
    val scale: Double?
    val alpha: Double?
    val beta: Double?
    val gamma: Double?
    val delta: Double?
    val epsilon: Double?
    val zeta: Double?
    val eta: Double?
    val theta: Double?
    val iota: Double?
    val kappa: Double?
    val lambda: Double?
    val mu: Double?
    val nu: Double?
    val xi: Double?
}
