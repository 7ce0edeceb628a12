// Small stand-in for CameraX (androidx.camera:camera-core), which is not served here: only what camera.quirks calls.
package androidx.camera.core;

/** An image handed out by the camera. */
public interface ImageProxy {
    /** The image's {@link android.graphics.ImageFormat}. */
    int getFormat();
}
