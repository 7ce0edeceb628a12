package com.jallelor.sdk.result

/**
 * The part of a session that drives the camera and its preview.
 */
interface CameraHost
