// Small stand-in for CameraX (androidx.camera:camera-core), which is not served here: only what camera.quirks calls.
package androidx.camera.core.impl;

/** A known misbehaviour of a device that a workaround checks for. */
public interface Quirk {
}
