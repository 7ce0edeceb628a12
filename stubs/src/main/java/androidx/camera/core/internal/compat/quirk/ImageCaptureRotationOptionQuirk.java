// Small stand-in for CameraX (androidx.camera:camera-core), which is not served here: only what camera.quirks calls.
package androidx.camera.core.internal.compat.quirk;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.camera.core.impl.CaptureConfig;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.Quirk;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Devices whose camera ignores the capture rotation option: the rotation has to be read from the
 * image's Exif data instead.
 */
public final class ImageCaptureRotationOptionQuirk implements Quirk {
    private static final List<String> MODELS = Arrays.asList("huawei sne-lx1", "honor hlk-l41");

    static boolean load() {
        return MODELS.contains((Build.BRAND + " " + Build.MODEL).toLowerCase(Locale.US));
    }

    /** Whether the device honours the given capture option. */
    public boolean isSupported(@NonNull Config.Option<?> option) {
        return option != CaptureConfig.OPTION_ROTATION;
    }
}
