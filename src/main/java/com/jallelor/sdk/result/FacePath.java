/*
 * As a Java enum, its ordinals and values() follow this declared order, starting with NO_FACE.
 */
package com.jallelor.sdk.result;

/**
 * What a genuine-presence frame's face check found, in the order it is checked.
 */
public enum FacePath {
    NO_FACE,
    TOO_BRIGHT,
    TOO_FAR,
    TOO_CLOSE,
    READY
}
