/*
 * Copies layout resource ids from R into one holder, so screen code can refer to each layout
 * through these constants. Each field equals its R.layout namesake and covers the camera, upload,
 * permission, error and preview screens.
 */
package res;

import com.dorlemex.documentdetector.R;

/**
 * Layouts of the document screens.
 */
public final class BindingIds {
    public static final int defaultLayout = R.layout.document_detector;
    public static final int uploadActivity = R.layout.upload_activity;
    public static final int uploadPopup = R.layout.upload_popup;
    public static final int uploadProgressDialog = R.layout.upload_progress_dialog;
    public static final int permissionDialog = R.layout.permission_dialog;
    public static final int permissionHelpDialog = R.layout.permission_help_dialog;
    public static final int errorDialog = R.layout.error_dialog;
    public static final int previewActivity = R.layout.preview_activity;
}
