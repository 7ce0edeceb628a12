package camera.quirks;

import android.graphics.ImageFormat;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageProxy;

import t.p0_2;

public class ImageFormatQuirkChecker {

    public boolean isEnabled() {
        y.c_2 quirk = y.a_2.a(y.c_2.class);
        // With no quirk entry present, the check counts as enabled.
        return quirk == null || quirk.c(p0_2.h);
    }

    public boolean appliesToJpeg(@NonNull ImageProxy image) {
        return isEnabled() && image.getFormat() == ImageFormat.JPEG;
    }
}
