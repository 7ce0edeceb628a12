package camera.quirks;

import android.graphics.ImageFormat;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.CaptureConfig;
import androidx.camera.core.internal.compat.quirk.DeviceQuirks;
import androidx.camera.core.internal.compat.quirk.ImageCaptureRotationOptionQuirk;

public class ImageFormatQuirkChecker {

    public boolean isEnabled() {
        ImageCaptureRotationOptionQuirk quirk = DeviceQuirks.get(ImageCaptureRotationOptionQuirk.class);
        // With no quirk entry present, the check counts as enabled.
        return quirk == null || quirk.isSupported(CaptureConfig.OPTION_ROTATION);
    }

    public boolean appliesToJpeg(@NonNull ImageProxy image) {
        return isEnabled() && image.getFormat() == ImageFormat.JPEG;
    }
}
