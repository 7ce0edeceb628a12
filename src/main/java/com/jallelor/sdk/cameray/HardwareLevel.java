package com.jallelor.sdk.cameray;

/**
 * How much of the Camera2 API the device's cameras support; CAMERA1 when only the framework
 * camera is there.
 */
public enum HardwareLevel {
    CAMERA1,
    CAMERA2_LIMITED,
    CAMERA2_FULL,
    CAMERA2_LEGACY,
    CAMERA2_LEVEL3,
    CAMERA2_EXTERNAL
}
