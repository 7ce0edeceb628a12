/*
 * Holds the style resource id from R, so callers can use the theme without R.
 */
package resources;

import com.dorlemex.documentdetector.R;

/**
 * The detector's default theme.
 */
public final class StyleDefaults {
    public static final int defaultStyle = R.style.DocumentDetectorTheme;
}
