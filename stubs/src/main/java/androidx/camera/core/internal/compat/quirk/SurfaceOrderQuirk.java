// Small stand-in for CameraX (androidx.camera:camera-core), which is not served here: only what camera.quirks calls.
package androidx.camera.core.internal.compat.quirk;

import androidx.camera.core.impl.Quirk;

/**
 * A capture session is configured reliably only when its surfaces come in a fixed order, preview
 * first and video last; every device is taken to have it.
 */
public final class SurfaceOrderQuirk implements Quirk {
    static boolean load() {
        return true;
    }
}
