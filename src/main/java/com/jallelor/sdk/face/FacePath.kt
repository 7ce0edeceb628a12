/*
 * Five outcomes per frame: face in place, no face, too close, too far, and the end marker once
 * capture is over.
 */
package com.jallelor.sdk.face

/**
 * Where the face stands against the oval in one frame of a liveness capture; END_FACE_PATH once
 * the capture's last phase is over.
 */
enum class FacePath {
    FACE_PATH,
    NO_FACE_PATH,
    END_FACE_PATH,
    TOO_CLOSE_FACE_PATH,
    TOO_FAR_FACE_PATH,
}
