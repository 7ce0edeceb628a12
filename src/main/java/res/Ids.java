/*
 * Copies R.id values into one holder, so the dialog and preview code can look up views through
 * these constants; each field equals its R.id namesake. The presenter looks up its camera preview
 * and capture button through R.id directly.
 */
package res;

import com.dorlemex.documentdetector.R;

/**
 * Views the document screens look up.
 */
public final class Ids {
    public static final int dialogImage = R.id.dialogImage;
    public static final int uploadPopupText = R.id.uploadPopupText;
    public static final int allowButton = R.id.allowButton;
    public static final int closeButton = R.id.closeButton;
    public static final int errorTitle = R.id.errorTitle;
    public static final int errorMessage = R.id.errorMessage;
    public static final int retryButton = R.id.retryButton;
    public static final int settingsButton = R.id.settingsButton;
    public static final int previewImage = R.id.previewImage;
    public static final int previewTitle = R.id.previewTitle;
    public static final int previewSubtitle = R.id.previewSubtitle;
    public static final int confirmButton = R.id.confirmButton;
    public static final int retakeButton = R.id.retakeButton;
}
