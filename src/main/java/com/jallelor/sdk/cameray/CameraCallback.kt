package com.jallelor.sdk.cameray

/**
 * The capture settings a camera reports with its frames (exposure, sensitivity, aperture, ...).
 */
interface CameraCallback
