package com.jallelor.sdk.cameray;

/**
 * The platform camera API a camera is driven through.
 */
public enum CameraApi {
    CAMERA1,
    CAMERA2
}
