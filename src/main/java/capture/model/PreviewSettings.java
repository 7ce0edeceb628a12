/*
 * Only the enabled flag is stored. Each text getter reads a string resource from the given
 * activity at call time, so the text follows the current language and serialization never carries
 * any text.
 */
package capture.model;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.dorlemex.documentdetector.R;

import java.io.Serializable;

/**
 * With preview enabled, each capture is shown for confirmation before it is sent.
 */
public class PreviewSettings implements Serializable {

    private final boolean enabled;

    public PreviewSettings(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTitle(@NonNull Activity context) {
        // The activity must be non-null; a null one fails here with NullPointerException.
        return context.getString(R.string.preview_title);
    }

    public String getSubtitle(@NonNull Activity context) {
        return context.getString(R.string.preview_subtitle);
    }

    public String getConfirmText(@NonNull Activity context) {
        return context.getString(R.string.preview_confirm);
    }

    public String getRetakeText(@NonNull Activity context) {
        return context.getString(R.string.preview_retake);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
