// Small stand-in for CameraX (androidx.camera:camera-core), which is not served here: only what camera.quirks calls.
package androidx.camera.core;

/** The preview use case; its class marks the surfaces it owns. */
public final class Preview {
}
