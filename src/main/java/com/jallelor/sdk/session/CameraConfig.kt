package com.jallelor.sdk.session

/**
 * The caller's settings of a face session.
 */
class CameraConfig(val transportOptions: ConnectionConfig)
