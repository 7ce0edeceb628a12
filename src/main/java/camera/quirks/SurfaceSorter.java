/*
 * Reorders a session's output configurations in place so that preview surfaces come first, video
 * surfaces come last and all others sit between. This happens only on devices with a
 * SurfaceOrderQuirk entry; without one, the list is left as given. The quirk lookup runs once,
 * when the sorter is created.
 */
package camera.quirks;

import android.media.MediaCodec;

import androidx.annotation.NonNull;
import androidx.camera.core.Preview;
import androidx.camera.core.VideoCapture;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.SessionConfig;
import androidx.camera.core.internal.compat.quirk.DeviceQuirks;
import androidx.camera.core.internal.compat.quirk.SurfaceOrderQuirk;

import java.util.Collections;
import java.util.List;

public class SurfaceSorter {
    private final boolean hasQuirk = DeviceQuirks.get(SurfaceOrderQuirk.class) != null;

    public void sortByCategory(@NonNull List<SessionConfig.OutputConfig> outputConfigs) {
        if (!hasQuirk) return;

        // Collections.sort is stable, so surfaces of equal rank keep their relative order.
        Collections.sort(outputConfigs, (config1, config2) -> compareEntries(config1, config2));
    }

    private int compareEntries(SessionConfig.OutputConfig leftEntry, SessionConfig.OutputConfig rightEntry) {
        return rank(leftEntry.getSurface()) - rank(rightEntry.getSurface());
    }

    private int rank(@NonNull DeferrableSurface surface) {
        if (surface.getContainerClass() == MediaCodec.class || surface.getContainerClass() == VideoCapture.class) {
            return 2;
        } else if (surface.getContainerClass() == Preview.class) {
            return 0;
        }

        return 1;
    }
}
