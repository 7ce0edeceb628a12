/*
 * Decides from the CameraX device quirk list whether the capture rotation option can be relied on,
 * and whether an image's orientation should then be taken from its Exif data.
 */
package camera.quirks;

import android.graphics.ImageFormat;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.CaptureConfig;
import androidx.camera.core.internal.compat.quirk.DeviceQuirks;
import androidx.camera.core.internal.compat.quirk.ImageCaptureRotationOptionQuirk;

public class ImageFormatQuirkChecker {

    public boolean isRotationOptionSupported() {
        ImageCaptureRotationOptionQuirk quirk = DeviceQuirks.get(ImageCaptureRotationOptionQuirk.class);
        // With no quirk entry present, the rotation option counts as supported.
        return quirk == null || quirk.isSupported(CaptureConfig.OPTION_ROTATION);
    }

    public boolean shouldUseExifOrientation(@NonNull ImageProxy image) {
        // Both tests must pass, so a non-JPEG image yields false even on a device where rotation
        // is supported.
        return isRotationOptionSupported() && image.getFormat() == ImageFormat.JPEG;
    }
}
