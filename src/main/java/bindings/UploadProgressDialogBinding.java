/*
 * The constructor finds five views and wires retry and close to the hosting activity at once; view
 * model state drives only text and visibility. setVariable stores the UploadViewModel and calls
 * executeBindings, which observes progress visibility and the error message under the lifecycle
 * owner. The error observer switches the dialog between a progress state and an error state.
 */
package bindings;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dorlemex.documentdetector.DocumentDetectorActivity;
import com.dorlemex.documentdetector.R;

import res.BindingVariables;
import viewmodel.UploadViewModel;

/**
 * Binding of the upload progress dialog to its UploadViewModel: the progress, and on an error its
 * text with the retry and close buttons, which go to the activity that inflated the dialog.
 */
public class UploadProgressDialogBinding extends ViewDataBinding {

    private final ProgressBar progress;
    private final TextView status;
    private final TextView error;
    private final View retryButton;
    private final View closeButton;
    private UploadViewModel viewModel;

    public UploadProgressDialogBinding(View root) {
        super(root);
        progress = root.findViewById(R.id.uploadProgress);
        status = root.findViewById(R.id.uploadStatus);
        error = root.findViewById(R.id.uploadError);
        retryButton = root.findViewById(R.id.uploadRetryButton);
        closeButton = root.findViewById(R.id.uploadCloseButton);
        // The root's context must be a DocumentDetectorActivity, or this cast throws
        // ClassCastException during construction.
        DocumentDetectorActivity activity = (DocumentDetectorActivity) root.getContext();
        retryButton.setOnClickListener(view -> activity.retryUpload());
        closeButton.setOnClickListener(view -> activity.closeAndFinish());
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BindingVariables.viewModel) {
            // Returns false so that data binding knows other variable ids aren't handled here.
            return false;
        }
        viewModel = (UploadViewModel) value;
        executeBindings();
        return true;
    }

    @Override
    protected void executeBindings() {
        if (viewModel == null || getLifecycleOwner() == null) {
            return;
        }
        viewModel.getProgressVisible().observe(getLifecycleOwner(),
                visible -> progress.setVisibility(visible ? View.VISIBLE : View.GONE));
        viewModel.getError().observe(getLifecycleOwner(), message -> {
            // Example: a non-null message shows the error text, retry and close, and hides the
            // status; null hides those three and shows the status again.
            int errorVisibility = message == null ? View.GONE : View.VISIBLE;
            error.setText(message);
            error.setVisibility(errorVisibility);
            retryButton.setVisibility(errorVisibility);
            closeButton.setVisibility(errorVisibility);
            status.setVisibility(message == null ? View.VISIBLE : View.GONE);
        });
    }
}
