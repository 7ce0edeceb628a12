/*
 * Each constant is a drawable resource id copied from R, in the int form that DocumentViewModel
 * holds as its mask.
 */
package resources;

import com.dorlemex.documentdetector.R;

/**
 * The detector's default masks: white while searching, green on success, red on an error.
 */
public final class MaskColors {
    public static final int whiteMask = R.drawable.mask_white;
    public static final int greenMask = R.drawable.mask_green;
    public static final int redMask = R.drawable.mask_red;
}
