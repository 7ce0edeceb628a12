package com.jallelor.sdk.cameray;

/**
 * Which way a camera faces.
 */
public enum LensFacing {
    FRONT,
    BACK,
    EXTERNAL
}
