package camera.quirks;

import android.media.MediaCodec;

import androidx.annotation.NonNull;
import androidx.camera.core.q2_2;
import androidx.camera.core.y3_2;

import java.util.Collections;
import java.util.List;

import t.h2_2;
import t.w0_2;

import y.f_2;

public class SurfaceSorter {
    private final boolean hasQuirk = y.a_2.a(f_2.class) != null;

    public void sortByCategory(@NonNull List<h2_2.e_2> sessionConfigs) {
        // Without the quirk the list keeps its caller's order.
        if (!hasQuirk) return;

        Collections.sort(sessionConfigs, (config1, config2) -> compareEntries(config1, config2));
    }

    private int compareEntries(h2_2.e_2 leftEntry, h2_2.e_2 rightEntry) {
        // Ranks are 0 to 2, so the subtraction cannot overflow; equal ranks keep their order since
        // the sort is stable.
        return rank(leftEntry.d()) - rank(rightEntry.d());
    }

    private int rank(@NonNull w0_2 config) {
        if (config.e() == MediaCodec.class || config.e() == y3_2.class) {
            return 2;
        } else if (config.e() == q2_2.class) {
            return 0;
        }

        return 1;
    }
}
